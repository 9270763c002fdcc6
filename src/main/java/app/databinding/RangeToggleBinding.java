/*
 * Binds a RangeFeatureViewModel to a toggle button and a label, and binds the toggle both ways.
 * Two of the view model's flows are observed as local fields: the range state flow in slot 0 and
 * the loading-state flow in slot 1. An emission from either calls onFieldChange, which sets dirty
 * bit 0x1 or 0x2. setState sets bit 0x4 and invalidateAll sets bit 0x8. executeBindings
 * re-registers whichever flows the bits touch and writes the label from the range state and the
 * checked state from the loading flag. toggleListener writes each user change of the toggle back
 * into the loading flow.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.feature.RangeFeatureViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.TextViewKt;
import ui.state.RangeFeatureUiState;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.utils.preferences.RangeSeekBarWidget;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class RangeToggleBinding extends RangeFeatureBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The range widget has no binding expression, so it is found by id and lands in slot 3.
        sViewsWithIds.put(ResourceIds.range, 3);
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private InverseBindingListener toggleListener = new InverseBindingListener() {
        // Runs when the toggle's checked state changes and pushes the new value into
        // viewModel.loadingState; if the view model or that flow is null, nothing happens.
        @Override
        public void onChange() {
            // Inverse of viewModel.loadingState.value
            boolean callbackArg_0 = toggle.isChecked();
            // localize variables for thread safety
            // viewModel
            RangeFeatureViewModel viewModel = RangeToggleBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getLoadingState()
            MutableStateFlow<Boolean> viewModelGetLoadingState = null;
            // viewModel.getLoadingState() != null
            boolean viewModelGetLoadingStateJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelGetLoadingState = viewModel.getLoadingState();

                viewModelGetLoadingStateJavaLangObjectNull = (viewModelGetLoadingState) != (null);
                if (viewModelGetLoadingStateJavaLangObjectNull) {

                    // Setting the flow makes it emit, which sets bit 0x2 and leads to setChecked
                    // with the same value. The library adapter changes the view only when the
                    // value differs, so the round trip stops there.
                    viewModelGetLoadingState.setValue(callbackArg_0);
                }
            }
        }
    };

    public RangeToggleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RangeToggleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for each flow slot passed to updateStateFlowRegistration.
        super(bindingComponent, root, 2
            , (AppCompatToggleButton) bindings[2]
            , (RangeSeekBarWidget) bindings[3]
            , (AppCompatTextView) bindings[1]
            );
        this.toggle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rangeLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setState((RangeFeatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(RangeFeatureViewModel Presenter) {
        this.viewModel = Presenter;
        synchronized(this) {
            // Bit 0x4 is in both mask 0xd and mask 0xe, so a new view model re-registers both
            // flows and refreshes both the label and the toggle.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot numbers match those given to updateStateFlowRegistration in
                // executeBindings: 0 for the range flow, 1 for the loading flow.
                return setStateDirtyFlag(((StateFlow<RangeFeatureUiState>) object), fieldId);
            case 1 :
                return setValueDirtyFlag(((MutableStateFlow<Boolean>) object), fieldId);
        }
        return false;
    }
    private boolean setStateDirtyFlag(StateFlow<RangeFeatureUiState> rangeStateFlow, int fieldId) {
        // Only a whole-object change (BindingVariables._all) marks the bit; any other field id is
        // ignored and false is returned.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean setValueDirtyFlag(MutableStateFlow<Boolean> loadingState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoadingState = false;
        RangeFeatureUiState rangeFeatureUiStateValue = null;
        RangeFeatureViewModel viewModel = this.viewModel;
        StateFlow<RangeFeatureUiState> rangeFeatureUiStateFlow = null;
        MutableStateFlow<Boolean> valueLoadingState = null;

        // 0xf means any bit is set. Inside, 0xd (range flow, view model, invalidation) drives the
        // label and 0xe (loading flow, view model, invalidation) drives the toggle.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.rangeStateFlow
                    rangeFeatureUiStateFlow = viewModel.getRangeStateFlow();
                }
                // Registration runs even when the flow is null, so switching to a null view model
                // stops observation of the old range flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, rangeFeatureUiStateFlow);
                if (rangeFeatureUiStateFlow != null) {
                    // read viewModel.rangeStateFlow.value
                    rangeFeatureUiStateValue = rangeFeatureUiStateFlow.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingState
                        valueLoadingState = viewModel.getLoadingState();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, valueLoadingState);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loadingState.value)
                viewModelLoadingState = ViewDataBinding.safeUnbox(valueLoadingState != null ? valueLoadingState.getValue() : null);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.toggle, viewModelLoadingState);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the invalidation bit 0x8 attaches the inverse listener, so it is set up on the
            // first pass; the null first argument installs no plain change listener.
            CompoundButtonBindingAdapter.setListeners(this.toggle, null, toggleListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With a null view model or a null flow, setRangeText receives a null state.
            TextViewKt.setRangeText(this.rangeLabel, rangeFeatureUiStateValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.rangeStateFlow
        flag 1 (0x2L): viewModel.loadingState
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
