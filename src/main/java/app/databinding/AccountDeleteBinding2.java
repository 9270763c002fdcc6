/*
 * Binds the account-deletion layout to a SettingsViewModel and keeps the cancel button's enabled
 * state in step with the view model's canSubmit StateFlow. The constructor maps the inflated views
 * into an 11-slot array, hands them to the superclass and calls invalidateAll(). setPresenter()
 * and flow emissions reported through onFieldChange() set bits in mDirtyFlags and request a
 * rebind. executeBindings() later takes and clears those bits, re-registers the flow and applies
 * its current value. After construction, mDirtyFlags is read and written only inside
 * synchronized(this) blocks.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import pl.fenrira.core.feature.settings.presentation.SettingsViewModel;
import resources.BR;
import app.resources.ResourceIds;

public class AccountDeleteBinding2 extends AccountDeleteBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 3 to 10 of the bindings array; slots 0 to 2 (root, animator,
     * submit button) are not listed here.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 3 and 4 hold included layouts that the constructor wraps with
        // LinearLayoutBinding.bind and CloseButtonBinding.bind.
        sViewsWithIds.put(ResourceIds.layout_delete_confirm, 3);
        sViewsWithIds.put(ResourceIds.layout_delete_result, 4);
        sViewsWithIds.put(ResourceIds.scroll_container, 5);
        sViewsWithIds.put(ResourceIds.title, 6);
        sViewsWithIds.put(ResourceIds.list, 7);
        sViewsWithIds.put(ResourceIds.custom_reason, 8);
        sViewsWithIds.put(ResourceIds.btn_cancel, 9);
        sViewsWithIds.put(ResourceIds.flow_buttons, 10);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // 0x1: canSubmit state, 0x2: viewModel, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public AccountDeleteBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size and covers slots 0 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private AccountDeleteBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields: only the canSubmit flow, at field id 0. The
        // included layouts are null-checked, so a missing view yields a null sub-binding instead
        // of a crash.
        super(bindingComponent, root, 1, (androidx.appcompat.widget.AppCompatButton) bindings[2], (androidx.appcompat.widget.AppCompatButton) bindings[9], (androidx.appcompat.widget.AppCompatEditText) bindings[8], (androidx.constraintlayout.helper.widget.Flow) bindings[10], (bindings[3] != null) ? LinearLayoutBinding.bind((android.view.View) bindings[3]) : null, (bindings[4] != null) ? CloseButtonBinding.bind((android.view.View) bindings[4]) : null, (pl.fenrira.core.feature.settings.presentation.views.AccountDeleteListView) bindings[7], (android.widget.FrameLayout) bindings[5], (android.widget.ViewAnimator) bindings[1], (androidx.appcompat.widget.AppCompatTextView) bindings[6]);
        // Clears the tags mapBindings used to locate these views so they no longer carry binding
        // markers.
        this.cancelButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.animator.setTag(null);
        // Associates this binding with the root view.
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
            // Resets to the full-rebind bit only; it falls inside the 0x7 mask executeBindings() tests.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object component, int fieldId) {
        switch (localFieldId) {
        case 0 :
            // Field id 0 is the canSubmit observable registered in executeBindings().
            return onStateChanged((kotlinx.coroutines.flow.StateFlow) component, fieldId);
        }
        return false;
    }

    private boolean onStateChanged(kotlinx.coroutines.flow.StateFlow state, int fieldId) {
        // Only a whole-value change (BR.all) marks the canSubmit bit; returning true reports that
        // this binding is affected.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int brIndex, @Nullable Object data) {
        boolean checkIndex = false;
        // Only BR.viewModel is handled; any other index returns false so the caller knows the
        // variable was ignored.
        if (BR.viewModel == brIndex) {
            checkIndex = true;
            setPresenter((pl.fenrira.core.feature.settings.presentation.SettingsViewModel) data);
        }
        return checkIndex;
    }

    @Override
    public void setPresenter(@Nullable pl.fenrira.core.feature.settings.presentation.SettingsViewModel viewModel) {
        this.presenter = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding first, then schedules executeBindings() to apply the
        // new view model.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under one lock, so a bit set while binding is
            // running triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsViewModel viewModel = this.presenter;
        boolean canSubmit = false;

        // 0x7 covers all three bits, so any change reruns this block; for example, a flow emission
        // sets 0x1, and 0x1 & 0x7 = 1.
        if ((dirtyFlags & 0x7L) != 0) {
            kotlinx.coroutines.flow.StateFlow viewModelCanSubmit = (viewModel != null) ? viewModel.getCanSubmit() : null;

            // Points the observation at field id 0 to the current flow, so a replaced view model's
            // flow no longer marks this binding dirty.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelCanSubmit);

            // safeUnbox turns a null value or a null flow into false, which keeps the button
            // disabled until canSubmit holds true.
            canSubmit = ViewDataBinding.safeUnbox(viewModelCanSubmit != null ? (Boolean) viewModelCanSubmit.getValue() : null);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.cancelButton.setEnabled(canSubmit);
        }
    }
}
