/*
 * Holds the views of a registration step (send and toggle buttons, title, subtitle, error and
 * change-phone texts, three Flow helpers and a spacer) together with a RegisterViewModel and a
 * DataProvider state. A concrete subclass looks up the views and passes them to the constructor.
 * It must also implement the two setters that supply the view model and the state.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;

public abstract class RegisterFlowBinding extends ViewDataBinding {
  protected RegisterViewModel viewModel;

  protected DataProvider state;

  public final AppCompatButton sendButton;

  public final AppCompatToggleButton toggleButton;

  public final AppCompatTextView titleText;

  public final Flow flowInput;

  public final Flow flowButtons;

  public final Flow flowMain;

  public final AppCompatTextView errorText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView changePhoneText;

  public final Space spacer;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected RegisterFlowBinding(Object bindingComponent, View root, int localFieldCount,
      AppCompatButton sendButton, AppCompatToggleButton toggleButton,
      AppCompatTextView titleText, Flow flowInput, Flow flowButtons, Flow flowMain,
      AppCompatTextView errorText, AppCompatTextView subtitleText,
      AppCompatTextView changePhoneText, Space spacer) {
    // localFieldCount sets how many observable slots the base binding reserves for the subclass's
    // registrations.
    super(bindingComponent, root, localFieldCount);
    // Each view field is final and assigned only here, so the references never change for the life
    // of the binding.
    this.sendButton = sendButton;
    this.toggleButton = toggleButton;
    this.titleText = titleText;
    this.flowInput = flowInput;
    this.flowButtons = flowButtons;
    this.flowMain = flowMain;
    this.errorText = errorText;
    this.subtitleText = subtitleText;
    this.changePhoneText = changePhoneText;
    this.spacer = spacer;
  }

  /**
   * The subclass decides how a new view model is stored and when it is rebound.
   */
  public abstract void setViewModel(RegisterViewModel viewModel);

  /**
   * Supplies the state object that the subclass's expressions read from.
   */
  public abstract void setState(DataProvider state);
}
