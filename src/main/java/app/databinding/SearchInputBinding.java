/*
 * Base binding for a search layout with a text input and a RecyclerView of results, keeping both
 * as final fields set in the constructor. The bindable presenter, a FeatureDetailViewModel, has no
 * setter here; subclasses assign it and bind it to the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

public abstract class SearchInputBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final TextInputEditText inputText;
    @Bindable
    protected app.feature.FeatureDetailViewModel presenter;

    protected SearchInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView resultList
        , TextInputEditText inputText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.resultList = resultList;
        this.inputText = inputText;
    }
}
