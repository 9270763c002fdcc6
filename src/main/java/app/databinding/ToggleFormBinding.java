/*
 * Binds two radio buttons and an auto-complete text field to three MutableStateFlows of a
 * CheckboxViewModel, in both directions. executeBindings pushes each flow's value into its view,
 * and inverse listeners attached during a full refresh write user changes back into the same
 * flows. A new view model, or an update from one of the observed flows, sets a bit in mDirtyFlags
 * under the instance lock and requests a rebind; the next pass takes and clears those bits,
 * re-registers observers on the current flows and writes only the views whose flow or view model
 * changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.feature.CheckboxViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class ToggleFormBinding extends ProfessionBinding  {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The radio group has an id but no bound expression; it sits in slot 4.
        sViewsWithIds.put(ResourceIds.group_opts, 4);
    }
    private final ConstraintLayout rootLayout;

    // Writes the first radio button's checked state back to the view model
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads radioFirst's checked state and stores it in the flow from getUnsetState, the
            // same flow executeBindings reads into that button.
            boolean callbackArg_0 = radioFirst.isChecked();
            CheckboxViewModel viewModel = ToggleFormBinding.this.viewModel;
            // With no view model, or a null flow, the change is not stored.
            if (viewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelFirstChecked = viewModel.getUnsetState();
                if (viewModelFirstChecked != null) {
                    viewModelFirstChecked.setValue(callbackArg_0);
                }
            }
        }
    };
    // Writes the second radio button's checked state back to the view model
    private InverseBindingListener secondCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // radioSecond pairs with getFlagState, again the flow that feeds this button.
            boolean callbackArg_0 = radioSecond.isChecked();
            CheckboxViewModel viewModel = ToggleFormBinding.this.viewModel;
            if (viewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelSecondChecked = viewModel.getFlagState();
                if (viewModelSecondChecked != null) {
                    viewModelSecondChecked.setValue(callbackArg_0);
                }
            }
        }
    };
    // Writes the entered text back to the view model
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Stored as a String in the labelState flow; with no view model or a null flow the
            // edit is not kept.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(autoComplete);
            CheckboxViewModel viewModel = ToggleFormBinding.this.viewModel;
            if (viewModel != null) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelInputText = viewModel.getLabelState();
                if (viewModelInputText != null) {
                    viewModelInputText.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bits: 0x1 flagState, 0x2 labelState, 0x4 unsetState, 0x8 view model, 0x10 full refresh.
     */
    private long mDirtyFlags = -1L;
    public ToggleFormBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, indexes 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ToggleFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed-flow slots for local ids 0 to 2.
        super(bindingComponent, root, 3
                , (AppCompatRadioButton) bindings[2]
                , (AppCompatRadioButton) bindings[3]
                , (RadioGroup) bindings[4]
                , (AppCompatAutoCompleteTextView) bindings[1]
        );
        this.radioFirst.setTag(null);
        this.radioSecond.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.autoComplete.setTag(null);
        // Tags the root with this binding so it can be looked up from its root view later.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask tested below, so the next pass writes all three views and
                // attaches the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((CheckboxViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CheckboxViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 is in 0x19, 0x1a and 0x1c, so all three flows are re-read and their observers
            // moved to the new view model's flows.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the second button's flow and id 2 the first button's, matching the slots
        // used in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSecondChecked((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeViewModelInputText((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 2 :
                return onChangeViewModelFirstChecked((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFirstChecked(kotlinx.coroutines.flow.MutableStateFlow viewModelFirstChecked, int fieldId) {
        // A flow update arrives with _all; any other field id is ignored and returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelInputText(kotlinx.coroutines.flow.MutableStateFlow viewModelInputText, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSecondChecked(kotlinx.coroutines.flow.MutableStateFlow viewModelSecondChecked, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Take and clear under the lock so a change during this pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CheckboxViewModel viewModel = this.viewModel;
        boolean secondChecked;
        boolean firstChecked;
        String inputText;
        // 0x1f covers every bit; each inner block checks only its own flow's bits, so a labelState
        // update (0x2) matches only 0x1a and both radio buttons are left alone.
        if ((dirtyFlags & 0x1fL) != 0L) {
            if ((dirtyFlags & 0x19L) != 0L) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelSecondChecked;
                if (viewModel != null) {
                    viewModelSecondChecked = viewModel.getFlagState();
                } else {
                    viewModelSecondChecked = null;
                }
                // Moves observer slot 0 to the current flow, or drops it when the flow is null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelSecondChecked);
                // A null flow or value unboxes to false and unchecks the button.
                secondChecked = ViewDataBinding.safeUnbox(viewModelSecondChecked != null ? (Boolean) viewModelSecondChecked.getValue() : null);
            } else {
                secondChecked = false;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelInputText;
                if (viewModel != null) {
                    viewModelInputText = viewModel.getLabelState();
                } else {
                    viewModelInputText = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelInputText);
                if (viewModelInputText != null) {
                    // The raw String, which may be null, goes straight to setText.
                    inputText = (String) viewModelInputText.getValue();
                } else {
                    inputText = null;
                }
            } else {
                inputText = null;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                kotlinx.coroutines.flow.MutableStateFlow viewModelFirstChecked;
                if (viewModel != null) {
                    viewModelFirstChecked = viewModel.getUnsetState();
                } else {
                    viewModelFirstChecked = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelFirstChecked);
                // As with the second button, null unboxes to false.
                firstChecked = ViewDataBinding.safeUnbox(viewModelFirstChecked != null ? (Boolean) viewModelFirstChecked.getValue() : null);
            } else {
                firstChecked = false;
            }
        } else {
            inputText = null;
            secondChecked = false;
            firstChecked = false;
        }
        // On the first pass radioFirst is written before the listeners below are attached, while
        // radioSecond and the text field are written after.
        if ((dirtyFlags & 0x1cL) != 0L) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioFirst, firstChecked);
        }
        // Flag 0x10 is only set by invalidateAll, so the listeners are attached on a full rebind
        if ((dirtyFlags & 0x10L) != 0L) {
            // A null OnCheckedChangeListener means only the inverse listener reacts to checked
            // changes.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.radioFirst, null, checkedListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.radioSecond, null, secondCheckedListener);
            // The three nulls leave out the before, on and after text callbacks, so only
            // textListener reacts to edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.autoComplete, null, null, null, textListener);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            // The adapter only writes when the checked state differs, so the echo of
            // secondCheckedListener's own write stops here.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioSecond, secondChecked);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            // The adapter skips the write when the field already holds the same text, which keeps
            // textListener's write-back from looping.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.autoComplete, inputText);
        }
    }
}
