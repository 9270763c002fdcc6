/*
 * Abstract binding base for a registration screen. It holds the screen's inputs, labels, Flow
 * helpers, navigation buttons and a ViewAnimator as public final fields, all assigned once in the
 * constructor. Subclasses bind a RegisterViewModel2 through setViewModel and keep it in
 * mViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;

public abstract class RegisterStepBinding extends ViewDataBinding {
  public final AppCompatTextView labelTitle;

  public final AppCompatEditText inputName;

  public final AppCompatTextView labelSubtitle;

  public final AppCompatTextView labelError;

  public final Flow flowFirst;

  public final Flow flowSecond;

  public final Flow flowThird;

  public final Flow flowFourth;

  public final AppCompatTextView labelHint;

  public final AppCompatEditText inputEmail;

  public final AppCompatButton buttonNext;

  public final AppCompatButton buttonBack;

  public final ViewAnimator stepAnimator;

  /**
   * Protected so the concrete binding's setViewModel can store the model it binds from.
   */
  protected RegisterViewModel2 mViewModel;

  protected RegisterStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView labelTitle, AppCompatEditText inputName, AppCompatTextView labelSubtitle,
      AppCompatTextView labelError, Flow flowFirst, Flow flowSecond, Flow flowThird, Flow flowFourth,
      AppCompatTextView labelHint, AppCompatEditText inputEmail, AppCompatButton buttonNext,
      AppCompatButton buttonBack, ViewAnimator stepAnimator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTitle = labelTitle;
    this.inputName = inputName;
    this.labelSubtitle = labelSubtitle;
    this.labelError = labelError;
    this.flowFirst = flowFirst;
    this.flowSecond = flowSecond;
    this.flowThird = flowThird;
    this.flowFourth = flowFourth;
    this.labelHint = labelHint;
    this.inputEmail = inputEmail;
    this.buttonNext = buttonNext;
    this.buttonBack = buttonBack;
    this.stepAnimator = stepAnimator;
  }

  /**
   * Each concrete binding implements this to store the given model and bind the views from it.
   */
  public abstract void setViewModel(RegisterViewModel2 viewModel);
}
