/*
 * Abstract data-binding holder for an image viewer layout with a plain image, a touch-enabled
 * image, a switch image, an action button and a guideline. The constructor stores each view in a
 * final public field after passing the binding arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.SwitchImageView;
import pl.fenrira.core.ui.views.TouchImageView;

public abstract class ImageViewerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TouchImageView touchImage;

  @NonNull
  public final SwitchImageView switchImage;

  @NonNull
  public final Guideline guideline;

  /**
   * Views are stored in the order given; callers must pass them in exactly this order because
   * several share the same type.
   */
  protected ImageViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView image, AppCompatButton actionButton, TouchImageView touchImage,
      SwitchImageView switchImage, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.actionButton = actionButton;
    this.touchImage = touchImage;
    this.switchImage = switchImage;
    this.guideline = guideline;
  }
}
