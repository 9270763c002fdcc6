/*
 * Binds a radio-selection layout to an ExchangeStarViewModel and switches the root ViewAnimator
 * between two children depending on whether the view model's save-state flow holds
 * SaveState.Success. The constructor maps seven views, passes six to the superclass and keeps the
 * animator itself. setPresenter() and flow emissions set bits in mDirtyFlags and request a rebind.
 * executeBindings() then clears the bits, re-registers the flow and picks the child to show. After
 * construction, the flags are touched only under the binding's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.SaveState;
import pl.fenrira.core.ui.ExchangeStarViewModel;
import resources.BR;
import app.resources.ResourceIds;

public class SaveStateBinding extends RadioSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 6 are found by resource id; slot 0 is the root animator and is not listed.
        sViewsWithIds.put(ResourceIds.iv_ico, 1);
        sViewsWithIds.put(ResourceIds.tv_title, 2);
        sViewsWithIds.put(ResourceIds.tv_description, 3);
        sViewsWithIds.put(ResourceIds.radio, 4);
        sViewsWithIds.put(ResourceIds.btn_exchange, 5);
        sViewsWithIds.put(ResourceIds.tv_message, 6);
    }
    @NonNull
    private final ViewAnimator stateAnimator;

    // 0x1: save state, 0x2: presenter, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public SaveStateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size for slots 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SaveStateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the save-state flow, registered at local field id 0.
        super(bindingComponent, root, 1, (AppCompatButton) bindings[5], (AppCompatImageView) bindings[1],
            (RadioGroup) bindings[4], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[6],
            (AppCompatTextView) bindings[2]);
        // The root view is the animator, so executeBindings() switches the whole layout's content
        // through it.
        this.stateAnimator = (ViewAnimator) bindings[0];
        this.stateAnimator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Full rebind sets only 0x4, which the 0x7 mask in executeBindings() still picks up.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object component, int fieldId) {
        // Any other local id is not observed by this binding and returns false.
        if (localFieldId == 0) {
            // Local field 0 is the presenter's save-state flow registered in executeBindings().
            return onStateChanged((kotlinx.coroutines.flow.StateFlow) component, fieldId);
        }
        return false;
    }

    private boolean onStateChanged(kotlinx.coroutines.flow.StateFlow state, int fieldId) {
        // Only BR.all, a whole-value change of the flow, marks the save-state bit 0x1.
        if (fieldId == BR.all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int brIndex, @Nullable Object data) {
        boolean checkIndex = false;
        // Only BR.viewModel is accepted; it is routed to setPresenter(), and other indices return
        // false.
        if (BR.viewModel == brIndex) {
            checkIndex = true;
            setPresenter((ExchangeStarViewModel) data);
        }
        return checkIndex;
    }

    @Override
    public void setPresenter(@Nullable ExchangeStarViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding are told first; the rebind then applies the new presenter's
        // flow.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and reset under one lock so changes during the pass schedule a
            // fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ExchangeStarViewModel presenter = this.presenter;
        boolean presenterSaveStateSuccess = false;

        // 0x7 matches the save state, the presenter and a full rebind, so any of them recomputes
        // the shown child.
        if ((dirtyFlags & 0x7L) != 0) {
            kotlinx.coroutines.flow.StateFlow presenterSaveStateFlow = null;
            if (presenter != null) {
                presenterSaveStateFlow = presenter.getSaveStateFlow();
            }

            // Re-points observation at field id 0 to the current presenter's flow, or to null when
            // there is no presenter.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, presenterSaveStateFlow);

            // instanceof is false on null, so a missing presenter, a missing flow or a null value
            // all count as not successful and show child 0.
            presenterSaveStateSuccess = (presenterSaveStateFlow != null ? (SaveState) presenterSaveStateFlow.getValue() : null) instanceof SaveState.Success;

            if((dirtyFlags & 0x7L) != 0) {
                if(presenterSaveStateSuccess) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // Child 1 is shown only for SaveState.Success and child 0 for every other state, with
            // no transition animation.
            ViewBindings.setDisplayedChildNoAnimation(this.stateAnimator, presenterSaveStateSuccess ? 1 : 0, null);
        }
    }
}
