/*
 * Exposes the views of a search style layout: a clear button, a text input, a guideline, a search
 * icon, a results RecyclerView and an empty-state text. It also holds a bindable comments view
 * model, set through the abstract setModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton clearButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText searchInput;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView searchIcon;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView resultsList;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView emptyText;
    @Bindable
    protected app.feature.PhotoCommentsViewModel model;

    /**
     * Stores each located view in a final field, so these references never change. The model stays
     * null until setModel runs.
     */
    protected SearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageButton clearButton
        , androidx.appcompat.widget.AppCompatEditText searchInput
        , androidx.constraintlayout.widget.Guideline guideline
        , androidx.appcompat.widget.AppCompatImageView searchIcon
        , androidx.recyclerview.widget.RecyclerView resultsList
        , androidx.appcompat.widget.AppCompatTextView emptyText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.searchInput = searchInput;
        this.guideline = guideline;
        this.searchIcon = searchIcon;
        this.resultsList = resultsList;
        this.emptyText = emptyText;
    }
    /**
     * A subclass implements this, and null is allowed, clearing the stored model.
     */
    public abstract void setModel(@Nullable app.feature.PhotoCommentsViewModel model);
}
