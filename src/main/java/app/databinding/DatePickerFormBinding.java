/*
 * Declares the abstract base for a date-picker form binding. It keeps final references to the
 * form's views: the title and subtitle, the start and end inputs with their labels and error
 * texts, the picker, the helper and error texts, and the two buttons. It also holds a protected
 * view model. A concrete subclass supplies the views through the constructor and implements
 * setViewModel. getViewModel returns the protected field, which only this class's subclasses can
 * assign.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import app.feature.UserDataViewModel;
import pl.fenrira.core.ui.views.DatePickerView;

public abstract class DatePickerFormBinding extends ViewDataBinding {
    public final AppCompatButton negativeButton;
    public final AppCompatButton positiveButton;
    public final Flow flowInputs;
    public final Flow flowMain;
    public final AppCompatTextView startLabel;
    public final TextInputEditText startValueInput;
    public final AppCompatTextView startValueError;
    public final AppCompatTextView endLabel;
    public final TextInputEditText endValueInput;
    public final AppCompatTextView endValueError;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView helperText;
    public final AppCompatTextView errorText;
    protected UserDataViewModel viewModel;
    public final DatePickerView datePicker;

    /**
     * The parameter order differs from the field order. Subclasses pass the title first, then the
     * positive and negative buttons, the main and inputs flows, the subtitle, the start input and
     * its error, the end input, the picker, the end error, the start and end labels, and finally
     * the helper and error texts.
     */
    protected DatePickerFormBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView title, AppCompatButton positiveButton, AppCompatButton negativeButton, Flow flowMain, Flow flowInputs, AppCompatTextView subtitle, TextInputEditText startValueInput, AppCompatTextView startValueError, TextInputEditText endValueInput, DatePickerView datePicker, AppCompatTextView endValueError, AppCompatTextView startLabel, AppCompatTextView endLabel, AppCompatTextView helperText, AppCompatTextView errorText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.flowInputs = flowInputs;
        this.flowMain = flowMain;
        this.startLabel = startLabel;
        this.startValueInput = startValueInput;
        this.startValueError = startValueError;
        this.endLabel = endLabel;
        this.endValueInput = endValueInput;
        this.endValueError = endValueError;
        this.subtitleView = subtitle;
        this.titleView = title;
        this.helperText = helperText;
        this.errorText = errorText;
        this.datePicker = datePicker;
    }

    public abstract void setViewModel(UserDataViewModel viewModel);

    public UserDataViewModel getViewModel() { return viewModel; }
}
