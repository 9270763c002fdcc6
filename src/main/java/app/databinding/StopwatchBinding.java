/*
 * Holds the views of a feed item that shows a stopwatch (barrier, two icons, the Stopwatch view, a
 * spacer, and title and time texts), together with a Special feed item model and an ObjectCallback
 * listener. A subclass passes the views to the constructor and implements setListener; the model
 * can be read back through getModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.Stopwatch;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import app.cams.FeedItemSource;

public abstract class StopwatchBinding extends ViewDataBinding {
  protected FeedItemSource.Item.Special model;

  protected ObjectCallback listener;

  public final Barrier barrier;

  public final AppCompatImageView primaryIcon;

  public final AppCompatImageView secondaryIcon;

  public final Stopwatch stopwatch;

  public final Space spacer;

  public final AppCompatTextView titleText;

  public final AppCompatTextView timeText;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected StopwatchBinding(Object bindingComponent, View root, int localFieldCount,
      Barrier barrier, AppCompatImageView primaryIcon, AppCompatImageView secondaryIcon,
      Stopwatch stopwatch, Space spacer, AppCompatTextView titleText, AppCompatTextView timeText) {
    // localFieldCount goes straight to the base binding, which sizes its observer slots from it.
    super(bindingComponent, root, localFieldCount);
    // Each view reference is final and set once here.
    this.barrier = barrier;
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.stopwatch = stopwatch;
    this.spacer = spacer;
    this.titleText = titleText;
    this.timeText = timeText;
  }

  /**
   * The subclass decides how the callback is stored and bound to the views.
   */
  public abstract void setListener(ObjectCallback listener);

  /**
   * Returns whatever model was last set, or null before the first one is set.
   */
  public FeedItemSource.Item.Special getModel() {
    return model;
  }
}
