/*
 * Abstract data-binding holder for a camera screen: a camera preview, camera-facing and flashlight
 * icons, a progress bar, a Flow helper, a fragment container and a title. The constructor passes
 * the first three arguments to ViewDataBinding and stores each remaining view in a final public
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class CameraBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cameraControl;

  @NonNull
  public final AppCompatImageView cameraFacing;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatImageView flashlight;

  @NonNull
  public final Flow flow;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final FragmentContainerView previewContainer;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * Parameter names differ from the fields they fill: rootLayout goes to cameraControl, iconView
   * to cameraFacing, closeIcon to flashlight and fragmentContainer to previewContainer. A subclass
   * must pass the views in this positional order.
   */
  protected CameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, AppCompatImageView iconView,
      ContentLoadingProgressBar progressBar, AppCompatImageView closeIcon, Flow flow,
      PreviewView cameraPreview, FragmentContainerView fragmentContainer,
      AppCompatTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraControl = rootLayout;
    this.cameraFacing = iconView;
    this.progressBar = progressBar;
    this.flashlight = closeIcon;
    this.flow = flow;
    this.cameraPreview = cameraPreview;
    this.previewContainer = fragmentContainer;
    this.titleView = titleView;
  }
}
