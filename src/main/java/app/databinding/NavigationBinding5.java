/*
 * Concrete binding for a ConstraintLayout root holding a title, a description, a Flow helper and a
 * NavigationView2, with a TipMenuViewModel variable. The four child views are looked up by id and
 * handed to the superclass constructor, and only the root is found by tag. Setting the view model
 * only stores it, and executeBindings only clears the dirty mask, so nothing in this class writes
 * data into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.feature.TipMenuViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.NavigationView2;

public class NavigationBinding5 extends NavigationBinding4 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to binding indices: 1 title, 2 description, 3 flow, 4 navigation view,
     * with index 0 being the tagged root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(ResourceIds.tv_title, 1);
        sViewsWithIds.put(ResourceIds.tv_description, 2);
        sViewsWithIds.put(ResourceIds.flow_main, 3);
        sViewsWithIds.put(ResourceIds.navigation_view, 4);
    }

    /**
     * Starts at -1 with every bit set, until the constructor's invalidateAll sets it to 0x2.
     */
    private long dirtyFlags = -1;

    public NavigationBinding5(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }

    private NavigationBinding5(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // The super constructor takes the views in the order flow, navigation, title, description,
        // which is not their index order.
        super(bindingComponent, root, 0, (Flow) bindings[3]
                , (NavigationView2) bindings[4], (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((TipMenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TipMenuViewModel viewModel) {
        // No dirty bit is set and no rebind is requested, so swapping the view model leaves
        // hasPendingBindings unchanged.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the mask is what makes hasPendingBindings return false after the first
            // pass.
            this.dirtyFlags = 0;
        }
    }
}
