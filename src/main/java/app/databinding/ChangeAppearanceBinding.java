/*
 * Binds a location-search screen to a LocationViewModel. The view model's UI-state flow drives the
 * primary button's save or saving state, and its search-query flow fills the auto-complete field,
 * whose edits are written back into that query. Changes are recorded as bits in pendingFlags: 0x1
 * for the state flow, 0x2 for the query flow, 0x4 for a replaced view model and 0x8 for full
 * invalidation. executeBindings applies them together, then clears the bits and re-registers the
 * flows. Clicks on the primary button reach onClick through ClickHandler, which asks the view
 * model to resolve the current location.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.feature.LocationViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.SaveStateBindings;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import callback.ClickHandler;
import pl.fenrira.core.models.SaveState;
import ui.state.UserLocationUiState;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ChangeAppearanceBinding extends AutoCompleteBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View.OnClickListener primaryClickListener;
    // Writes the typed text back into the view model's search query.
    private InverseBindingListener emailInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String autoCompleteName = TextViewBindingAdapter.getTextString(autoCompleteInput);
            LocationViewModel viewModel = ChangeAppearanceBinding.this.viewModel;
            if (viewModel != null) {
                MutableStateFlow<String> searchQuery = viewModel.getSearchQuery();
                if (searchQuery != null) {
                    searchQuery.setValue(autoCompleteName);
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll call then narrows it to 0x8.
     */
    private long pendingFlags = -1;

    static {
        includedLayouts = null;
        // Views found by id fill slots 3 to 6 of the seven-slot bindings array; slot 0 is the
        // root, slot 1 the auto-complete field and slot 2 the primary button.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.header, 3);
        viewsWithIds.put(ResourceIds.autocomplete_anchor, 4);
        viewsWithIds.put(ResourceIds.btn_cancel, 5);
        viewsWithIds.put(ResourceIds.flow_buttons, 6);
    }

    public ChangeAppearanceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    private ChangeAppearanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields, matching local ids 0 (state flow) and 1 (query
        // flow) used in onFieldChange and executeBindings.
        super(bindingComponent, root, 2, (FrameLayout) bindings[4], (AppCompatButton) bindings[2], (AppCompatButton) bindings[5], (Flow) bindings[6], (AppCompatTextView) bindings[3], (AppCompatAutoCompleteTextView) bindings[1]);
        this.primaryButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.autoCompleteInput.setTag(null);
        setRootTag(root);
        // onClick never reads the source id, so the 1 only labels this listener.
        this.primaryClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    private boolean onChangeNameLiveData(MutableStateFlow<String> nameLiveData, int fieldId) {
        // Only an all-fields change marks the query dirty (0x2); returning true tells the base
        // class to schedule a rebind, while false leaves the change unhandled.
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStateLiveData(StateFlow<UserLocationUiState> stateLiveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x8 alone selects every step in executeBindings:
            // each mask there (0xd, 0xe, 0x8) contains it.
            pendingFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids must match the indices passed to updateStateFlowRegistration; any other id is
        // ignored.
        switch (localFieldId) {
            case 0:
                return onChangeStateLiveData((StateFlow<UserLocationUiState>) object, fieldId);
            case 1:
                return onChangeNameLiveData((MutableStateFlow<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean bound = false;
        // Any other variable id returns false, telling the caller it was not bound.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((LocationViewModel) variable);
            bound = true;
        }
        return bound;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reads the field when the click happens, so a view model set later is used without
        // re-attaching; with no view model the click does nothing.
        LocationViewModel vm = this.viewModel;
        if (vm != null) {
            vm.resolveCurrentLocation();
        }
    }

    @Override
    public void setViewModel(@Nullable LocationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 is inside both masks 0xd and 0xe, so a new view model has both of its flows
            // re-registered and re-read.
            pendingFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        UserLocationUiState stateLiveDataGetValue = null;
        String nameLiveDataGetValue = null;
        SaveState saveState = null;
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change that arrives during binding sets fresh
        // bits and causes another pass.
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        LocationViewModel vm = this.viewModel;
        if ((0xfL & dirtyFlags) != 0L) {
            // Mask 0xd combines 0x1, 0x4 and 0x8. For example, a change to the query alone leaves
            // dirtyFlags at 0x2, and 0x2 & 0xd is 0, so the button is not rebound.
            if ((dirtyFlags & 0xdL) != 0L) {
                StateFlow<UserLocationUiState> stateLiveData = null;
                if (vm != null) {
                    stateLiveData = vm.getStateFlow();
                }
                // Moves the observer for local id 0 to the current flow, or drops it when there is
                // no view model or flow; saveState then stays null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, stateLiveData);
                if (stateLiveData != null) {
                    stateLiveDataGetValue = stateLiveData.getValue();
                }
                saveState = stateLiveDataGetValue != null ? stateLiveDataGetValue.getState() : null;
            }
            if ((dirtyFlags & 0xeL) != 0L) {
                MutableStateFlow<String> nameLiveData = null;
                if (vm != null) {
                    nameLiveData = vm.getSearchQuery();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, nameLiveData);
                if (nameLiveData != null) {
                    nameLiveDataGetValue = nameLiveData.getValue();
                }
            }
        }
        if ((0x8L & dirtyFlags) != 0L) {
            // Listeners are attached only on full invalidation; the inverse listener looks up the
            // view model when it fires, so a new view model needs no re-attachment.
            this.primaryButton.setOnClickListener(this.primaryClickListener);
            TextViewBindingAdapter.setTextWatcher(this.autoCompleteInput, null, null, null, this.emailInputListener);
        }
        if ((dirtyFlags & 0xdL) != 0L) {
            SaveStateBindings.bindButtonState(this.primaryButton, this.primaryButton.getResources().getString(StringRes.change_appearance_save),
                    this.primaryButton.getResources().getString(StringRes.change_appearance_saving), saveState, null);
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            // Pushes the query into the field; edits going the other way travel through
            // emailInputListener.
            TextViewBindingAdapter.setText(this.autoCompleteInput, nameLiveDataGetValue);
        }
    }
}
