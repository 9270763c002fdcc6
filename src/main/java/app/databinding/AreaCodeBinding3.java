/*
 * Abstract data-binding base that holds an AreaCode variable for subclasses to bind to a layout's
 * views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.AreaCode;

public abstract class AreaCodeBinding3 extends ViewDataBinding {
  protected AreaCode areaCode;

  protected AreaCodeBinding3(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
