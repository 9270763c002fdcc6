/*
 * Abstract binding base with no exposed views. It keeps a UINewest item and an ItemActions
 * listener, and a concrete subclass implements the listener setter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import presenters.ItemActions;
import pl.fenrira.core.models.UIUserPhoto;

public abstract class NewestPhotoBinding extends ViewDataBinding {

  protected UIUserPhoto.UINewest newest;

  protected ItemActions listener;

  protected NewestPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setListener(ItemActions listener);

  public ItemActions getListener() { return listener; }
}
