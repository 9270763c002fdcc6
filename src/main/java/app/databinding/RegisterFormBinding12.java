/*
 * Abstract data-binding base for a registration form. It holds the form's views as public final
 * fields, filled once by the constructor, and the variables a concrete subclass binds: a
 * RegisterViewModel and four DataProvider validators. A subclass supplies the views through the
 * constructor and implements the abstract setters, which are the only shown way to set those
 * variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.views.DatePickerView2;
import pl.fenrira.core.ui.views.ToggleButtonGroup;

public abstract class RegisterFormBinding12 extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final AppCompatTextView subtitleView;

    @NonNull
    public final DatePickerView2 birthDatePicker;

    @NonNull
    public final AppCompatToggleButton genderMaleToggle;

    @NonNull
    public final AppCompatToggleButton genderFemaleToggle;

    @NonNull
    public final AppCompatButton submitButton;

    @NonNull
    public final AppCompatTextView termsLabel;

    @NonNull
    public final Flow flowEmail;

    @NonNull
    public final Flow flowName;

    @NonNull
    public final ToggleButtonGroup genderGroup;

    @NonNull
    public final Flow flowBirthDate;

    @NonNull
    public final Flow flowGender;

    @NonNull
    public final Flow flowPassword;

    @NonNull
    public final Flow flowPhone;

    @NonNull
    public final AppCompatTextView emailErrorView;

    @NonNull
    public final AppCompatTextView nameErrorView;

    @NonNull
    public final AppCompatTextView passwordErrorView;

    @NonNull
    public final AppCompatTextView phoneErrorView;

    @NonNull
    public final AppCompatEditText nameInput;

    @NonNull
    public final AppCompatTextView birthDateErrorView;

    @NonNull
    public final AppCompatCheckBox termsCheckBox;

    @NonNull
    public final AppCompatTextView termsErrorView;

    /**
     * Protected so the concrete subclass can read it while binding; set through setViewModel.
     */
    protected RegisterViewModel registerViewModel;

    /**
     * The four validators share the DataProvider type, so only the field name tells email, phone,
     * password and name apart; each setter must write its own field.
     */
    protected DataProvider emailValidator;

    protected DataProvider phoneValidator;

    protected DataProvider passwordValidator;

    protected DataProvider nameValidator;

    /**
     * Assigns each view to its field in parameter order. Many parameters share a type, such as the
     * nine text views and the six Flow helpers, so swapped arguments still compile but bind the
     * wrong views.
     */
    protected RegisterFormBinding12(Object component, View root, int variableCount, AppCompatTextView titleView, AppCompatTextView subtitleView, DatePickerView2 birthDatePicker, AppCompatToggleButton genderMaleToggle, AppCompatToggleButton genderFemaleToggle, AppCompatButton submitButton, AppCompatTextView termsLabel, Flow flowEmail, Flow flowName, ToggleButtonGroup genderGroup, Flow flowBirthDate, Flow flowGender, Flow flowPassword, Flow flowPhone, AppCompatTextView emailErrorView, AppCompatTextView nameErrorView, AppCompatTextView passwordErrorView, AppCompatTextView phoneErrorView, AppCompatEditText nameInput, AppCompatTextView birthDateErrorView, AppCompatCheckBox termsCheckBox, AppCompatTextView termsErrorView) {
        // variableCount goes to ViewDataBinding, which sizes its table of observed fields from it.
        super(component, root, variableCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.birthDatePicker = birthDatePicker;
        this.genderMaleToggle = genderMaleToggle;
        this.genderFemaleToggle = genderFemaleToggle;
        this.submitButton = submitButton;
        this.termsLabel = termsLabel;
        this.flowEmail = flowEmail;
        this.flowName = flowName;
        this.genderGroup = genderGroup;
        this.flowBirthDate = flowBirthDate;
        this.flowGender = flowGender;
        this.flowPassword = flowPassword;
        this.flowPhone = flowPhone;
        this.emailErrorView = emailErrorView;
        this.nameErrorView = nameErrorView;
        this.passwordErrorView = passwordErrorView;
        this.phoneErrorView = phoneErrorView;
        this.nameInput = nameInput;
        this.birthDateErrorView = birthDateErrorView;
        this.termsCheckBox = termsCheckBox;
        this.termsErrorView = termsErrorView;
    }

    /**
     * Implemented by the concrete binding, which decides how a new value is stored and rebound.
     */
    public abstract void setViewModel(RegisterViewModel viewModel);

    public abstract void setEmailValidator(DataProvider emailValidator);

    public abstract void setPhoneValidator(DataProvider phoneValidator);

    public abstract void setPasswordValidator(DataProvider passwordValidator);

    public abstract void setNameValidator(DataProvider nameValidator);
}
