/*
 * Abstract data-binding base that only holds the bound ShareButtonState as a protected field for
 * subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ui.state.ShareButtonState;

public abstract class ItemBinding extends ViewDataBinding {
  protected ShareButtonState item;

  protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
