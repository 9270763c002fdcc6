/*
 * Binds a share-location button to the shareState held in a HomepageViewModel's UI-state flow. The
 * flow is observed as local field 0, so each emitted LocationUiState dirties bit 0x1 and requests
 * a rebind. executeBindings then reads the current SaveState and passes it, with two label strings
 * from resources, to SaveStateBindings.bindButtonState.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.injection.LocationUiState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.SaveStateBindings;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.homepage.presentation.HomepageViewModel;
import pl.fenrira.core.models.SaveState;

public class ShareLocationBinding extends HomepageBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views without expressions are looked up by id into slots 2 to 5; slot 1 is the action
        // button and slot 0 the root.
        sViewsWithIds.put(ResourceIds.tv_title, 2);
        sViewsWithIds.put(ResourceIds.tv_description, 3);
        sViewsWithIds.put(ResourceIds.flow_wrap, 4);
        sViewsWithIds.put(ResourceIds.avatar, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 UI-state flow emitted, 0x2 homeState set, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ShareLocationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ShareLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0, registered in executeBindings on the UI-state flow.
        super(bindingComponent, root, 1
                , (AppCompatImageView) bindings[5]
                , (AppCompatButton) bindings[1]
                , (Flow) bindings[4]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
        );
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // 0x4 alone passes the 0x7 checks, so the first pass binds the button.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; any other id returns false.
                return onChangeData((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(StateFlow state, int fieldId) {
        // Only the whole-object change id sets bit 0x1; other property ids leave the binding
        // clean.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setHomeState((HomepageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHomeState(@Nullable HomepageViewModel homeState) {

        // The viewModel variable is stored as homeState. Bit 0x2 makes the next pass register the
        // flow of the new model.
        this.homeState = homeState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen under the lock, so a flow emission during this pass marks
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SaveState saveStateValue = null;
        HomepageViewModel homeState = this.homeState;
        if ((dirtyFlags & 0x7L) != 0) {
            StateFlow ui = null;
            if (homeState != null) {
                ui = homeState.getUiState();
            }
            // Points slot 0 at the current model's flow, or at none when homeState is null.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, ui);
            LocationUiState uiValue = null;
            if (ui != null) {
                uiValue = ((LocationUiState) ui.getValue());
            }
            // A null at any step leaves saveStateValue null, and that null is still passed to
            // bindButtonState.
            if (uiValue != null) {
                saveStateValue = uiValue.getShareState();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Both labels are read from resources again on every pass. For example, after an
            // emission 0x1 & 0x7 = 0x1, so the button is rebound with the new state.
            SaveStateBindings.bindButtonState(this.actionButton
                    , this.actionButton.getResources().getString(StringRes.share_location)
                    , this.actionButton.getResources().getString(StringRes.share_location_in_progress)
                    , saveStateValue
                    , null);
        }
    }
}
