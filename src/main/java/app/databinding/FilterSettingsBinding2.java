/*
 * Renders the age range of the current search filter as text such as "18 - 35" in maxLabel, and
 * passes the other filter views to the superclass. setFilter stores a SearchFilterViewModel.
 * executeBindings takes that model's state StateFlow, registers it in observable slot 0 and reads
 * the last Filter from the current BrowsingSettingsUiState. Each emission of the flow comes back
 * through onFieldChange with index 0, sets dirty bit 1 and schedules another pass, so the label
 * follows the state. Setting a new view model re-registers slot 0 against the new flow.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import accountui.BrowsingSettingsUiState;
import accountui.SearchFilterViewModel;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.settings.presentation.views.ReactionSelectionListView;
import pl.fenrira.core.feature.settings.presentation.views.SexSelectionListView;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.ui.views.MultiSpinner;
import pl.fenrira.core.utils.preferences.RangeSeekBarWidget;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class FilterSettingsBinding2 extends FilterSettingsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 1 means the state flow emitted, bit 2 means the view model was replaced and bit 4 means
     * a full rebind. All three lead to the same label update under mask 0x7.
     */
    private long dirtyFlags = -1;

    private final NestedScrollView scrollRoot;

    public FilterSettingsBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    /**
     * Only a whole-object change (fieldId _all) counts. Returning true asks the base class to
     * schedule a rebind, and any other field id is ignored.
     */
    private boolean onChangeFilterState(StateFlow<BrowsingSettingsUiState> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 1l;
            }
            return true;
        }
        return false;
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
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // Slot 0 is the only observable slot, matching the count of 1 given to the superclass
        // constructor.
        switch (index) {
            case 0:
                return onChangeFilterState((StateFlow<BrowsingSettingsUiState>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setFilter((SearchFilterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFilter(SearchFilterViewModel Filter) {
        this.viewModel = Filter;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SearchFilterViewModel Model = viewModel;

        Filter filter = null;
        String format = null;


        if ((dirtyFlags & 0x7L) != 0) {

            // A null view model gives a null flow, and registering null in slot 0 stops watching
            // any earlier flow.
            StateFlow<BrowsingSettingsUiState> state = Model != null ? Model.getState() : null;
            int ageStart = 0;
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, state);
            BrowsingSettingsUiState stateValue = null;


            stateValue = state != null ? state.getValue() : null;
            if (stateValue != null) {
                filter = stateValue.getLast();
            }
            int ageEnd;
            // With no state or no filter, both ends fall back to 0 and the label reads "0 - 0". A
            // filter with ageStart 18 and ageEnd 35 gives "18 - 35".
            if (filter != null) {
                ageStart = filter.ageStart;
                ageEnd = filter.ageEnd;
            } else {
                ageEnd = 0;
            }




            format = ageStart + " - " + ageEnd;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(maxLabel, format);
        }
    }

    private FilterSettingsBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mapBindings fills eleven slots: slots 0 and 1 are found by tag and slots 2 to 10 by the
        // id table below. The 1 is the number of observable slots.
        super(bindingComponent, root, 1, (Flow) bindings[8]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[2]
            , (RangeSeekBarWidget) bindings[5]
            , (ReactionSelectionListView) bindings[10]
            , (SexSelectionListView) bindings[3]
            , (MultiSpinner) bindings[7]
        );
        // maxLabel is held by the superclass, and its tag is cleared like those of the other bound
        // views.
        this.maxLabel.setTag(null);
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // Each id must map to the slot whose cast in the constructor matches its view type, or the
        // cast fails at construction.
        sViewsWithIds.put(ResourceIds.label_sex, 2);
        sViewsWithIds.put(ResourceIds.selection_sex, 3);
        sViewsWithIds.put(ResourceIds.label_age, 4);
        sViewsWithIds.put(ResourceIds.range_age, 5);
        sViewsWithIds.put(ResourceIds.label_location, 6);
        sViewsWithIds.put(ResourceIds.text_location, 7);
        sViewsWithIds.put(ResourceIds.flow_age_label, 8);
        sViewsWithIds.put(ResourceIds.label_reaction, 9);
        sViewsWithIds.put(ResourceIds.selection_reaction, 10);
    }
}
