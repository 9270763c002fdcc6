/*
 * Abstract binding base for a registration form with a title, two texts, an input field and a
 * submit button, laid out with a Flow helper. It carries a DataProvider form state and a
 * RegisterViewModel presenter, each with an abstract setter for the concrete subclass; only the
 * presenter has a getter.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;

public abstract class RegisterFormBinding extends ViewDataBinding {

  public final AppCompatTextView titleText;

  public final Flow formFlow;

  public final AppCompatTextView firstText;

  public final AppCompatTextView secondText;

  public final AppCompatEditText inputField;

  public final AppCompatButton submitButton;

  /**
   * Set through setFormState and kept alongside the presenter; both are protected for the
   * subclass's bindings.
   */
  protected DataProvider viewModelState;

  protected RegisterViewModel presenter;

  protected RegisterFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, Flow formFlow, AppCompatTextView firstText,
      AppCompatTextView secondText, AppCompatEditText inputField, AppCompatButton submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.formFlow = formFlow;
    this.firstText = firstText;
    this.secondText = secondText;
    this.inputField = inputField;
    this.submitButton = submitButton;
  }

  public abstract void setFormState(DataProvider viewModelState);

  public abstract void setPresenter(RegisterViewModel presenter);

  public RegisterViewModel getPresenter() { return presenter; }
}
