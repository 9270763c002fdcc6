/*
 * Concrete binding whose root slot holds the SwipeRefreshLayout and whose only other captured view
 * is the list. It accepts a viewModel variable but stores nothing and updates no views, so
 * executeBindings just clears the dirty flags that invalidateAll set.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.renlabex.app.R;

public class RecyclerRefreshBindingImpl extends RecyclerRefreshBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the list is found by id, into slot 1 of the two-slot array; slot 0 holds the root.
        sViewsWithIds.put(R.id.list, 1);
    }
    private long mDirtyFlags = -1L;

    public RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (SwipeRefreshLayout) bindings[0]
        );
        // refreshLayout is the inherited field just set from slot 0, so this clears the tag of the
        // root slot's view.
        this.refreshLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean compatibilityForBindingVariable = true;
        if (BindingVariables.viewModel == variableId) {
            // Returns true for the viewModel id whatever the value, and false for any other id.
            setViewModel(variable);
        }
        else {
            compatibilityForBindingVariable = false;
        }
        return compatibilityForBindingVariable;
    }

    public void setViewModel(Object viewModel) {
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags makes hasPendingBindings false again after the constructor's
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
