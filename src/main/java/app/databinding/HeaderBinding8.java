/*
 * Abstract data binding base with no views of its own, carrying a title string and a HeaderData
 * value as variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;

public abstract class HeaderBinding8 extends ViewDataBinding {
  // variables
  protected String title;
  protected HeaderData headerData;

  protected HeaderBinding8(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}
