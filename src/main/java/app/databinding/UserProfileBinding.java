/*
 * Abstract binding base with no exposed views, carrying an EditableUserProfile, an EditableHandler
 * listener and a TimeFormatter callback. The subclass implements the listener and callback
 * setters, and only the listener has a getter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.EditableUserProfile;
import pl.fenrira.core.ui.interfaces.EditableHandler;
import pl.fenrira.core.utils.interfaces.TimeFormatter;

public abstract class UserProfileBinding extends ViewDataBinding {

  protected EditableUserProfile editableProfile;

  protected EditableHandler listener;

  protected TimeFormatter callback;

  protected UserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setListener(EditableHandler listener);

  public abstract void setCallback(TimeFormatter callback);

  public EditableHandler getListener() { return listener; }
}
