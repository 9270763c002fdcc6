/*
 * Abstract binding base that holds a StarAdvantage variable named model for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.payment.model.StarAdvantage;

public abstract class ModelBinding2 extends ViewDataBinding {
  protected StarAdvantage model;

  protected ModelBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
