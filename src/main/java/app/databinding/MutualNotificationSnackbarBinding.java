/*
 * Gives typed access to three shaped images and two icons of one layout, and holds a bindable
 * listener model that a subclass applies through setListener. The static helpers attach this
 * binding to views that already exist: inflate forwards to bind, and bind asks ViewDataBinding to
 * bind the root under the snackbar_notification_mutually layout id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.LayoutIds;
import pl.fenrira.core.ui.views.MutuallyNotificationSnackbarView;

public abstract class MutualNotificationSnackbarBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView firstImage;

  @NonNull
  public final ShapeableImageView secondImage;

  @NonNull
  public final ShapeableImageView thirdImage;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final AppCompatImageView secondIcon;

  @Bindable
  protected MutuallyNotificationSnackbarView.Model listener;

  protected MutualNotificationSnackbarBinding(@NonNull Object component, @NonNull View view,
      int layoutId, ShapeableImageView firstImage, ShapeableImageView secondImage,
      ShapeableImageView thirdImage, AppCompatImageView firstIcon,
      AppCompatImageView secondIcon) {
    super(component, view, layoutId
    );
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
  }

  public abstract void setListener(@Nullable MutuallyNotificationSnackbarView.Model listener);

  /**
   * Despite its name, no views are created here; the root must already come from the matching
   * layout, and the default component held by DataBindingUtil is used.
   */
  @NonNull
  public static MutualNotificationSnackbarBinding inflate(@NonNull View root) {
    return bind(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MutualNotificationSnackbarBinding bind(@NonNull View root, @Nullable Object component) {
    // The cast throws ClassCastException if the binding returned for this layout id is of another
    // class.
    return (MutualNotificationSnackbarBinding)ViewDataBinding.bind(component, root, LayoutIds.snackbar_notification_mutually);
  }
}
