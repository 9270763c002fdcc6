/*
 * Abstract binding base for a NestedScrollView with a title and a body text, driven by an
 * ActionsViewModel that a concrete subclass receives through setState.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import app.solnotix.ActionsViewModel;

public abstract class ScrollTextBinding extends ViewDataBinding {

  public final NestedScrollView scrollView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView bodyText;

  /**
   * Kept protected with no getter, so only the subclass reads it.
   */
  protected ActionsViewModel state;

  protected ScrollTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView scrollView, AppCompatTextView titleText, AppCompatTextView bodyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  public abstract void setState(ActionsViewModel state);

}
