/*
 * Abstract data-binding base for a form screen driven by a LoginViewModel. Its views are positive
 * and negative buttons, a navigation view, a title and two inputs, one auto-complete and one
 * Material text field. The constructor stores the six views a subclass hands in, and setModel is
 * left abstract.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.login.LoginViewModel;

import com.google.android.material.textfield.TextInputEditText;

import pl.fenrira.core.ui.views.NavigationView2;

public abstract class FormBinding2 extends ViewDataBinding {

    @NonNull
    public final AppCompatButton positiveButton;
    @NonNull
    public final AppCompatButton negativeButton;
    @NonNull
    public final NavigationView2 navigation;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatAutoCompleteTextView autoCompleteInput;
    @NonNull
    public final TextInputEditText textInput;
    /**
     * Null until a subclass stores a model.
     */
    protected LoginViewModel model;

    /**
     * The six views are assigned in parameter order, so a subclass must pass them in exactly this
     * sequence.
     */
    protected FormBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatButton positiveButton, @NonNull AppCompatButton negativeButton, @NonNull NavigationView2 navigation, @NonNull AppCompatTextView titleText, @NonNull AppCompatAutoCompleteTextView autoCompleteInput, @NonNull TextInputEditText textInput) {
        super(bindingComponent, root, localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.navigation = navigation;
        this.titleText = titleText;
        this.autoCompleteInput = autoCompleteInput;
        this.textInput = textInput;
    }

    /**
     * Marked Nullable, so a subclass's implementation has to accept null.
     */
    public abstract void setModel(@Nullable LoginViewModel model);
}
