/*
 * Abstract data-binding base for a layout with one text view: it exposes that view as a public
 * final field and keeps the bound key model in a protected field for subclasses to read.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.BlikAMKey;

public abstract class BlikKeyBinding extends ViewDataBinding {
  public final AppCompatTextView blikText;

  protected BlikAMKey blikKey;

  protected BlikKeyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView blikText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blikText = blikText;
  }
}
