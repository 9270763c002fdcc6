/*
 * Holds the views of a single-input registration form (Flow layout, title, subtitle, footer, edit
 * field and submit button) plus a RegisterViewModel and a DataProvider state. A concrete subclass
 * passes the views to the constructor and implements the two abstract setters.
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

public abstract class RegisterFormBinding4 extends ViewDataBinding {
  protected RegisterViewModel viewModel;

  protected DataProvider state;

  public final Flow flowLayout;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView footerText;

  public final AppCompatEditText inputField;

  public final AppCompatButton submitButton;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected RegisterFormBinding4(Object bindingComponent, View root, int localFieldCount,
      Flow flowLayout, AppCompatTextView titleText, AppCompatTextView subtitleText,
      AppCompatTextView footerText, AppCompatEditText inputField, AppCompatButton submitButton) {
    // The observable slot count is forwarded to the base binding unchanged.
    super(bindingComponent, root, localFieldCount);
    // The views are assigned once and stay final, so callers can hold on to them.
    this.flowLayout = flowLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.inputField = inputField;
    this.submitButton = submitButton;
  }

  /**
   * The subclass implements this to store the view model.
   */
  public abstract void setViewModel(RegisterViewModel viewModel);

  /**
   * The subclass implements this to store the state.
   */
  public abstract void setState(DataProvider state);
}
