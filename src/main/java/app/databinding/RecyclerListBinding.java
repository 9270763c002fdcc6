/*
 * Abstract binding that exposes a RecyclerView and holds a ListOf variable; getListOf returns
 * whatever a subclass stored, which is null until one is set.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.ListOf;

public abstract class RecyclerListBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    // variables
    protected ListOf listOf;

    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public ListOf getListOf() {
        return listOf;
    }
}
