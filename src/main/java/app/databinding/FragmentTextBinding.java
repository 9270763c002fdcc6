/*
 * Abstract binding base with a title text view and a FragmentContainerView. It declares no
 * variables, so it only gives typed access to those two views once the superclass is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentTextBinding extends ViewDataBinding {
  public final AppCompatTextView titleView;

  public final FragmentContainerView fragmentContainer;

  protected FragmentTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleView, FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.fragmentContainer = fragmentContainer;
  }
}
