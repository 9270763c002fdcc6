/*
 * Exposes a RecyclerView and a text input from the feature selection layout, plus a bindable
 * detail view model. Two static bind overloads attach a binding of this type to a view that is
 * already inflated, and the shorter one delegates to the longer.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FeatureSelectBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText input;
    @Bindable
    protected app.feature.FeatureDetailViewModel viewModel;

    protected FeatureSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView list
        , com.google.android.material.textfield.TextInputEditText input
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.input = input;
    }

    @NonNull
    public static FeatureSelectBinding bind(@NonNull View view) {
        // The default component is looked up and bind proceeds with it.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds against the fragment_feature_select layout id and casts the result to this type. A
     * null component is accepted here.
     */
    @NonNull
    public static FeatureSelectBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FeatureSelectBinding)bind(bindingComponent, view, app.resources.LayoutIds.fragment_feature_select);
    }

    /**
     * A subclass implements this, and passing null clears the model.
     */
    public abstract void setViewModel(@Nullable app.feature.FeatureDetailViewModel viewModel);
}
