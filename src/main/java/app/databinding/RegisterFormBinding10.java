/*
 * Binding base for a registration form step. The views are a title, one input field, an error
 * text, a terms text, an acceptance checkbox and a next button, arranged by three Flow helpers. It
 * takes three bindable variables: email and password input providers, and the register view model
 * as registerState. A subclass implements each of their setters, and the views are final and
 * assigned once in the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;

public abstract class RegisterFormBinding10 extends ViewDataBinding {

    public final AppCompatButton buttonNext;

    public final AppCompatCheckBox checkboxAccept;

    protected DataProvider emailInput;

    public final Flow flowFirst;

    public final Flow flowSecond;

    public final Flow flowThird;

    public final AppCompatEditText inputField;

    protected DataProvider passwordInput;

    public final AppCompatTextView textError;

    public final AppCompatTextView textTerms;

    public final AppCompatTextView textTitle;

    protected RegisterViewModel registerState;

    protected RegisterFormBinding10(Object bindingComponent, View root, int localFieldCount,
                                    Flow flowFirst, Flow flowSecond, Flow flowThird, AppCompatTextView textTitle,
                                    AppCompatButton buttonNext, AppCompatTextView textTerms, AppCompatEditText inputField, AppCompatTextView textError,
                                    AppCompatCheckBox checkboxAccept) {
        // Views are stored once, after the super call. Callers must pass them in exactly this
        // parameter order, because three Flows and three text views share types, so a swap would
        // still compile.
        super(bindingComponent, root, localFieldCount);
        this.flowFirst = flowFirst;
        this.flowSecond = flowSecond;
        this.flowThird = flowThird;
        this.textTitle = textTitle;
        this.buttonNext = buttonNext;
        this.textTerms = textTerms;
        this.inputField = inputField;
        this.textError = textError;
        this.checkboxAccept = checkboxAccept;
    }

    public abstract void setEmailInput(DataProvider emailInput);

    public abstract void setPasswordInput(DataProvider passwordInput);

    public abstract void setRegisterState(RegisterViewModel registerState);
}
