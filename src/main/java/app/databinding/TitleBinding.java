/*
 * Abstract binding base for a single title text, bound to a GenderType value kept in a protected
 * field; no setter is declared here.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.gender.GenderType;

public abstract class TitleBinding extends ViewDataBinding {

  public final AppCompatTextView titleText;

  protected GenderType viewModel;

  protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }

}
