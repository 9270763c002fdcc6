/*
 * Holds a submit button and an edit field from a form layout, together with a bindable description
 * UI state that a subclass stores through the abstract setModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FormBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton submitButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText inputField;
    @Bindable
    protected ui.state.DescriptionUiState model;

    /**
     * Keeps the passed views in final fields. The model stays null until setModel runs.
     */
    protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton submitButton
        , androidx.appcompat.widget.AppCompatEditText inputField
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.inputField = inputField;
    }
    public abstract void setModel(@Nullable ui.state.DescriptionUiState model);
}
