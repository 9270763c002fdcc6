/*
 * Abstract data-binding base for a row layout: it exposes a switch, a linear container and a label
 * text view as public final fields, assigned once in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchLinearBinding extends ViewDataBinding {
  public final SwitchCompat switchView;

  public final LinearLayout contentLayout;

  public final AppCompatTextView labelText;

  protected SwitchLinearBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchView, LinearLayout contentLayout, AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = switchView;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
  }
}
