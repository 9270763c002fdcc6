/*
 * Abstract binding base for an image with a name text, bound to an AvatarViewModel that a concrete
 * subclass receives through setModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import viewmodel.AvatarViewModel;

public abstract class ProfileImageBinding extends ViewDataBinding {

  public final AppCompatImageView profileImage;

  public final AppCompatTextView nameText;

  /**
   * Protected so the subclass can read it when binding; there is no getter.
   */
  protected AvatarViewModel model;

  protected ProfileImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView profileImage, AppCompatTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImage = profileImage;
    this.nameText = nameText;
  }

  public abstract void setModel(AvatarViewModel model);

}
