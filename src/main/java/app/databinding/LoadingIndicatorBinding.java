/*
 * Shows a progress bar inside a frame while the bound load state is LOADING. setLoadState stores
 * the state and sets flag 1, and invalidateAll sets flag 2. executeBindings applies the bar's
 * visibility whenever either flag is set. No LiveData is observed, so onFieldChange never marks
 * anything dirty and updates arrive only through setLoadState.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import sections.AbsSection;

public class LoadingIndicatorBinding extends StateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No views are bound by id alone, so mapBindings only needs the two tagged views.
        sViewsWithIds = null;
    }

    private long mDirtyFlags;
    private final ProgressBar mboundView1;
    private final FrameLayout mboundView0;

    public LoadingIndicatorBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private LoadingIndicatorBinding(DataBindingComponent dataBindingComponent, View viewArg0, Object[] objArray) {
        // Zero observable fields: the state arrives only through setLoadState, never through field
        // callbacks.
        super(dataBindingComponent, viewArg0, 0);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) objArray[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) objArray[1];
        this.mboundView1.setTag(null);
        setRootTag(viewArg0);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.loadState != variableId) {
            return false;
        }
        setLoadState((AbsSection.LoadState) variable);
        return true;
    }

    public void setLoadState(AbsSection.LoadState loadState) {
        this.stateHolder = loadState;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.loadState);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock keeps a setLoadState that runs during binding
            // from being lost; it sets flag 1 again for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AbsSection.LoadState loadState = this.stateHolder;
        boolean isLoading = false;
        long changedFlags = dirtyFlags & 3;
        // Example: LOADING makes isLoading true; any other state, including null, leaves it false,
        // and the bar is hidden through setVisibleOrInvisible.
        if (changedFlags != 0 && loadState == AbsSection.LoadState.LOADING) {
            isLoading = true;
        }
        if (changedFlags != 0) {
            ViewBindings.setVisibleOrInvisible(this.mboundView1, isLoading);
        }
    }
}
