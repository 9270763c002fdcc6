/*
 * Holds an icon, a recycler view and a text view, tied to one RecyclerViewModel. A concrete
 * binding's setViewModel stores the model and getViewModel returns it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.RecyclerViewModel;

public abstract class RecyclerListBinding2 extends ViewDataBinding {
    public final AppCompatImageView iconImage;
    public final RecyclerView recyclerView;
    public final AppCompatTextView emptyText;
    protected RecyclerViewModel viewModel;
    /**
     * The views are stored exactly as given, and none is checked for null here.
     */
    protected RecyclerListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView iconImage, RecyclerView recyclerView, AppCompatTextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }
    public abstract void setViewModel(@Nullable RecyclerViewModel viewModel);

    public RecyclerViewModel getViewModel() { return viewModel; }
}
