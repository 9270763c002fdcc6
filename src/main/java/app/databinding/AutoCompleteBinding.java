/*
 * Abstract data-binding base for a layout holding a frame container, two buttons, a Flow helper, a
 * title and an auto-complete input. A concrete subclass passes in the view references and
 * implements setViewModel. The view fields are final and set once in the constructor. The
 * LocationViewModel lives in a protected nullable field that getViewModel reads back.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.feature.LocationViewModel;

public abstract class AutoCompleteBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final AppCompatButton primaryButton;

    @NonNull
    public final AppCompatButton secondaryButton;

    @NonNull
    public final Flow flow;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatAutoCompleteTextView autoCompleteInput;

    @Nullable
    protected LocationViewModel viewModel;

    /**
     * Forwards the component, root and number of observed fields to ViewDataBinding, then stores
     * each view passed in by the subclass.
     */
    protected AutoCompleteBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                                  FrameLayout container, AppCompatButton primaryButton,
                                  AppCompatButton secondaryButton, Flow flow, AppCompatTextView titleText,
                                  AppCompatAutoCompleteTextView autoCompleteInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.flow = flow;
        this.titleText = titleText;
        this.autoCompleteInput = autoCompleteInput;
    }

    public abstract void setViewModel(@Nullable LocationViewModel newViewModel);

    /**
     * Returns null until a model has been stored in viewModel.
     */
    public LocationViewModel getViewModel() { return viewModel; }
}
