/*
 * Abstract binding base with two variables, a RecyclerNavigationView.MenuItemWrapper and an
 * untyped view state, for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.RecyclerNavigationView;

public abstract class NavigationBinding3 extends ViewDataBinding {
  protected RecyclerNavigationView.MenuItemWrapper navigationItem;

  protected Object viewState;

  protected NavigationBinding3(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
