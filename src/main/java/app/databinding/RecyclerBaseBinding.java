/*
 * Abstract base for bindings of a layout with an action button, a title, an avatar image and a
 * RecyclerView. Subclasses map these views and pass them to the constructor, and implement
 * setViewModel to store and bind a LocationViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.LocationViewModel;

public abstract class RecyclerBaseBinding extends ViewDataBinding {

    public final AppCompatButton actionButton;
    public final AppCompatTextView titleView;

    public final AppCompatImageView avatarView;
    public final RecyclerView recyclerView;

    /**
     * Null until a subclass's setViewModel stores one; protected so subclass binding code can read
     * it.
     */
    protected LocationViewModel viewModel;

    protected RecyclerBaseBinding(Object bindingComponent, View rootView, int localFieldCount
            , AppCompatButton actionButton
            , AppCompatTextView titleView
            , AppCompatImageView avatarView
            , RecyclerView recyclerView
    ) {
        super(bindingComponent, rootView, localFieldCount);

        this.actionButton = actionButton;
        this.titleView = titleView;

        this.avatarView = avatarView;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(LocationViewModel viewModel);
}
