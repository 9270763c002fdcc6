/*
 * Abstract data binding base for a form driven by a FeatureDetailViewModel2. The form has two edit
 * texts, an autocomplete field, a submit button, label, error and footer texts, two Flow helpers
 * and a frame container. The constructor only stores the views, subclasses implement setViewModel,
 * and getViewModel reads back the stored field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.feature.FeatureDetailViewModel2;

public abstract class FormBinding4 extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatButton submitButton;
    @NonNull
    public final AppCompatEditText inputEdit;
    @NonNull
    public final AppCompatTextView labelView;
    @NonNull
    public final Flow flowTop;
    @NonNull
    public final Flow flowBottom;
    @NonNull
    public final AppCompatEditText secondEdit;
    @NonNull
    public final AppCompatTextView errorView;
    @NonNull
    public final AppCompatTextView footerView;
    @NonNull
    public final AppCompatAutoCompleteTextView suggestionEdit;
    @NonNull
    public final FrameLayout container;
    // variables
    protected FeatureDetailViewModel2 viewModel;

    /**
     * Ten positional view arguments, several of the same type, so call sites must keep exactly
     * this order; the compiler cannot catch a swapped edit text or text view.
     */
    protected FormBinding4(Object bindingComponent, View root, int localFieldCount, AppCompatButton submitButton, AppCompatEditText inputEdit, AppCompatTextView labelView, Flow flowTop, Flow flowBottom, AppCompatEditText secondEdit, AppCompatTextView errorView, AppCompatTextView footerView, AppCompatAutoCompleteTextView suggestionEdit, FrameLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.inputEdit = inputEdit;
        this.labelView = labelView;
        this.flowTop = flowTop;
        this.flowBottom = flowBottom;
        this.secondEdit = secondEdit;
        this.errorView = errorView;
        this.footerView = footerView;
        this.suggestionEdit = suggestionEdit;
        this.container = container;
    }

    public abstract void setViewModel(@Nullable FeatureDetailViewModel2 viewModel);

    public FeatureDetailViewModel2 getViewModel() { return viewModel; }
}
