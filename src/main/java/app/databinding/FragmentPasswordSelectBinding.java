/*
 * Holds the password step's views as public final fields, each set once in the constructor. It
 * also holds three bindable variables: the registration view model and two input providers, one
 * for e-mail and one for password. The setters are abstract.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;

/**
 * Base for layout fragment_password_select (the password step of registration); RegisterPasswordBindingImpl binds it.
 */
public abstract class FragmentPasswordSelectBinding extends ViewDataBinding {
    /**
     * Flow here is ConstraintLayout's helper widget, not the coroutine type; each one arranges a
     * group of the layout's views.
     */
    public final Flow flowMain;
    public final Flow flowPasswordField;
    public final Flow flowTermsField;
    public final AppCompatTextView header1Title;
    public final AppCompatButton next;
    public final AppCompatTextView textTerms;
    public final AppCompatEditText passwordValue;
    public final AppCompatTextView textError;
    public final AppCompatCheckBox checkboxAccept;
    @Bindable
    protected RegisterViewModel registerState;
    @Bindable
    protected DataProvider emailInput;
    @Bindable
    protected DataProvider passwordInput;

    /**
     * _localFieldCount tells ViewDataBinding how many observable values the binding tracks. The
     * views are looked up by the subclass and passed in, and as final fields they stay the same
     * for the binding's whole life.
     */
    protected FragmentPasswordSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Flow flowMain, Flow flowPasswordField, Flow flowTermsField, AppCompatTextView header1Title,
            AppCompatButton next, AppCompatTextView textTerms, AppCompatEditText passwordValue,
            AppCompatTextView textError, AppCompatCheckBox checkboxAccept) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flowMain = flowMain;
        this.flowPasswordField = flowPasswordField;
        this.flowTermsField = flowTermsField;
        this.header1Title = header1Title;
        this.next = next;
        this.textTerms = textTerms;
        this.passwordValue = passwordValue;
        this.textError = textError;
        this.checkboxAccept = checkboxAccept;
    }

    public abstract void setRegisterState(RegisterViewModel registerState);

    public abstract void setEmailInput(DataProvider emailInput);

    public abstract void setPasswordInput(DataProvider passwordInput);

    /**
     * The getters read the protected fields directly, so each returns null until a setter or the
     * subclass assigns it.
     */
    public RegisterViewModel getRegisterState() { return registerState; }

    public DataProvider getEmailInput() { return emailInput; }

    public DataProvider getPasswordInput() { return passwordInput; }
}
