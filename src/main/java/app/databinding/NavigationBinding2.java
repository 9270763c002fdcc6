/*
 * Abstract data-binding holder for a layout with a title text and a NavigationView2. The
 * constructor passes the binding arguments on and keeps both views in final public fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.NavigationView2;

public abstract class NavigationBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final NavigationView2 navigationView;

  protected NavigationBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleView, NavigationView2 navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.navigationView = navigationView;
  }
}
