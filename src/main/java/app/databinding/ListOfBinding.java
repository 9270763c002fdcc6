/*
 * Binds a layout whose root is a RecyclerView and exposes one variable, the list. The constructor
 * hands slot 0 to the base class, clears its tag and marks the binding dirty. executeBindings only
 * clears that flag, so nothing is written to the view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.BindingVariables;
import pl.fenrira.core.models.ListOf;

public class ListOfBinding extends ListBinding6 {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray sViewIds = null;

    private long dirtyFlags = -1L;

    public ListOfBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, sViewIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The value for the item id is cast to ListOf, so a value of another type fails with
        // ClassCastException.
        if (BindingVariables.item == variableId) {
            this.setItems((ListOf) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItems(ListOf items) {
        // Only stores the list: no dirty bit is set and no rebind is requested, so
        // hasPendingBindings is unaffected.
        this.listOf = items;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private ListOfBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[0]);
        this.recyclerView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
