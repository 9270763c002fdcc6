/*
 * Abstract data-binding base with no view fields: it keeps the bound HeaderData in a protected
 * field for subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;

public abstract class HeaderDataBinding extends ViewDataBinding {
  protected HeaderData headerData;

  protected HeaderDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
