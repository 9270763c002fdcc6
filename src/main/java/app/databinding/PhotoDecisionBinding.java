/*
 * Abstract data-binding base exposing an image view and a PhotoView. It holds four protected
 * variables for subclasses to bind: a decision handler, decision data, a photo view model and a
 * click handler.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import presenters.PhotoViewModel;
import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.ui.views.PhotoView;
import pl.fenrira.core.utils.interfaces.DecisionMerger;

public abstract class PhotoDecisionBinding extends ViewDataBinding {
  public final AppCompatImageView imageView;

  public final PhotoView photoView;

  protected UserActions decisionHandler;

  protected UserDecisionData decisionData;

  protected PhotoViewModel profileHandler;

  protected DecisionMerger clickHandler;

  /**
   * Views arrive already resolved from the layout, and the local-field count goes straight to
   * ViewDataBinding.
   */
  protected PhotoDecisionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, PhotoView photoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.photoView = photoView;
  }
}
