package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.PositionedUserData;
import pl.fenrira.core.ui.views.PhotoView;
import presenters.PhotoViewModel;

/**
 * Abstract binding for a positioned user showing an avatar and a PhotoView; holds the user, click
 * handler and photo view model.
 */
public abstract class PositionedUserBinding extends ViewDataBinding {
  protected PositionedUserData user;

  protected UserActions clickHandler;

  protected PhotoViewModel photoViewModel;

  public final AppCompatImageView avatarImage;

  public final PhotoView photoView;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected PositionedUserBinding(Object bindingComponent, View root, int localFieldCount,
      AppCompatImageView avatarImage, PhotoView photoView) {
    // Views are final and set only here.
    super(bindingComponent, root, localFieldCount);
    this.avatarImage = avatarImage;
    this.photoView = photoView;
  }
}
