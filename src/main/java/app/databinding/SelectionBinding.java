/*
 * Binds a list screen's header to a ContactsViewModel. A Boolean StateFlow decides whether the
 * back and action buttons are shown and clickable and which header text appears. When that Boolean
 * is true, the size of the selected list in the UI-state flow gives the count shown in the header.
 * Each button has its own ClickHandler and calls onSyncRequested or onRemoveRequested. Flow
 * emissions and the setter set bits in mDirtyFlags and request a rebind; executeBindings reads the
 * Boolean first and uses it to decide whether the count is computed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import callback.ClickHandler;
import app.navigation.ContactsListUiState;
import app.navigation.ContactsViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;

public class SelectionBinding extends ListRefreshBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views without expressions are looked up by id into slots 4 to 7.
        sViewsWithIds.put(ResourceIds.flow_toolbar, 4);
        sViewsWithIds.put(ResourceIds.notification_status, 5);
        sViewsWithIds.put(ResourceIds.refresh, 6);
        sViewsWithIds.put(ResourceIds.list, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener2;
    /**
     * Bits: 0x1 hasSelection flow emitted, 0x2 uiState flow emitted, 0x4 profile set, 0x8 full
     * rebind. 0x10 and 0x20 are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (AppCompatImageButton) bindings[2]
                , (AppCompatImageButton) bindings[3]
                , (Flow) bindings[4]
                , (RecyclerView) bindings[7]
                , (FrameLayout) bindings[5]
                , (SwipeRefreshLayout) bindings[6]
                , (AppCompatTextView) bindings[1]
        );
        this.backButton.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener1 = new ClickHandler(this, 1);
        this.clickListener2 = new ClickHandler(this, 2);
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
            // 0x8 alone passes the 0xf and 0xd checks, so the first pass binds the header and both
            // buttons.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // onChangeSelectedCount handles slot 0, which executeBindings registers with the
        // hasSelection flow. onChangeSelectedItems handles slot 1, the uiState flow.
        switch (localFieldId) {
            case 0 :
                return onChangeSelectedCount((StateFlow) object, fieldId);
            case 1 :
                return onChangeSelectedItems((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectedCount(StateFlow state, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedItems(StateFlow state, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            // The viewModel id is routed to setProfile; it is the only variable this layout
            // accepts.
            setProfile((ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // The view model is read at click time, so a null profile makes the tap do
                // nothing.
                ContactsViewModel presenter = this.profile;
                if (presenter != null) {
                    presenter.onSyncRequested();
                }
                break;
            }
            case 2: {
                ContactsViewModel presenter = this.profile;
                if (presenter != null) {
                    presenter.onRemoveRequested();
                }
                break;
            }
        }
    }
    @Override
    public void setProfile(@Nullable ContactsViewModel profile) {

        this.profile = profile;
        synchronized (this) {
            // Bit 0x4 makes the next pass re-read both flows from the new view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int selectedCountValue = 0;
        boolean hasSelectionValue = false;
        ContactsViewModel profile = this.profile;
        String stringValueValue = null;
        // 0xf covers all four external bits, so any change re-reads hasSelection, including a
        // uiState emission.
        if ((dirtyFlags & 0xfL) != 0) {
            StateFlow hasSelectionState = null;
            if (profile != null) {
                hasSelectionState = profile.getHasSelection();
            }
            // Re-points slot 0 at the current flow, or at none when the profile is null.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, hasSelectionState);
            Boolean hasSelection = null;
            if (hasSelectionState != null) {
                hasSelection = ((Boolean) hasSelectionState.getValue());
            }
            // A null flow or a null value unboxes to false, which hides the buttons and shows the
            // plain header.
            hasSelectionValue = safeUnbox(hasSelection);
            if ((dirtyFlags & 0xfL) != 0) {
                if (hasSelectionValue) {
                    // 0x20 and 0x10 are branch markers on the local copy only. 0x20 enables the
                    // count block below; 0x10 is not tested again.
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        // For example, hasSelection true and a selected list of 3 give
        // getString(messages_selection, 3). With hasSelection false, this block is skipped and the
        // uiState flow is not read.
        if ((dirtyFlags & 0x20L) != 0) {
            StateFlow uiState = null;
            if (profile != null) {
                uiState = profile.getUiState();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, uiState);
            ContactsListUiState uiState1 = null;
            if (uiState != null) {
                uiState1 = ((ContactsListUiState) uiState.getValue());
            }
            List<?> selected = null;
            if (uiState1 != null) {
                selected = uiState1.getSelected();
            }
            // A null uiState, a null state or a null list all count as 0.
            selectedCountValue = 0;
            if (selected != null) {
                selectedCountValue = selected.size();
            }
            stringValueValue = headerText.getResources().getString(StringRes.messages_selection, selectedCountValue);
        }
        String stringValueValue1 = null;
        if ((dirtyFlags & 0xfL) != 0) {
            // Without a selection the fixed messages string is shown; otherwise the count text
            // built above is shown.
            if (!hasSelectionValue) {
                stringValueValue1 = headerText.getResources().getString(StringRes.messages);
            } else {
                stringValueValue1 = stringValueValue;
            }
        }
        // 0xd is 0x8 | 0x4 | 0x1, so a uiState emission (0x2) changes only the header and not the
        // buttons.
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindings.setVisibleOrInvisible(backButton, hasSelectionValue);
            // The listener stays attached while the button's clickable state follows
            // hasSelectionValue, together with its visibility.
            ViewBindingAdapter.setOnClick(backButton, clickListener1, hasSelectionValue);
            ViewBindings.setVisibleOrInvisible(actionButton, hasSelectionValue);
            ViewBindingAdapter.setOnClick(actionButton, clickListener2, hasSelectionValue);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            TextViewBindingAdapter.setText(headerText, stringValueValue1);
        }

    }
}
