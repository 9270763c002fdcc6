/*
 * Holds the views of a registration step as public final fields: title, date picker, Flow helper,
 * error and helper texts, and a next button. It also keeps a DataProvider and a RegisterViewModel
 * variable that abstract setters fill and plain getters return.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.views.DatePickerView2;

import app.register.DataProvider;

public abstract class RegisterFormBinding13 extends ViewDataBinding {

    public final Flow flow;
    public final AppCompatTextView errorText;
    public final DatePickerView2 datePicker;
    public final AppCompatTextView helperText;
    public final AppCompatTextView titleText;
    public final AppCompatButton nextButton;
    protected DataProvider registerData;
    protected RegisterViewModel registerPresenter;

    /**
     * Argument order differs from field order: title, date picker, flow, error text, helper text,
     * next button. The three text views share a type, so a positional swap compiles without error.
     */
    protected RegisterFormBinding13(Object _bindingComponent, View main, int motionLayoutFlags, AppCompatTextView titleText, DatePickerView2 datePicker, Flow flow, AppCompatTextView errorText, AppCompatTextView helperText, AppCompatButton nextButton) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.titleText = titleText;
        this.datePicker = datePicker;
        this.flow = flow;
        this.errorText = errorText;
        this.helperText = helperText;
        this.nextButton = nextButton;
    }

    public abstract void setRegisterData(DataProvider registerData);

    public abstract void setRegisterPresenter(RegisterViewModel registerPresenter);

    /**
     * Both getters return null until an implementation stores a value.
     */
    public DataProvider getRegisterData() { return registerData; }

    public RegisterViewModel getRegisterPresenter() { return registerPresenter; }
}
