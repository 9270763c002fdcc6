/*
 * Abstract base binding that keeps a layout's button and label as public final views, assigned
 * once by the constructor, and a protected ActionPresenter field for subclasses to store a
 * presenter in.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import presenters.ActionPresenter;

public abstract class ButtonTextBinding extends ViewDataBinding {
  public final AppCompatButton actionButton;

  public final AppCompatTextView labelText;

  protected ActionPresenter mPresenter;

  protected ButtonTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.labelText = labelText;
  }
}
