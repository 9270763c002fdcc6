/*
 * Two-way binds an autocomplete text field to the view model's save-state flow and sets the submit
 * button's idle and saving texts. Setting the view model marks bit 2 and requests a rebind.
 * executeBindings then registers the flow as observed field 0, copies its value into the field
 * and, on a full pass, attaches the text watcher. Later flow emissions come back through
 * onFieldChange and onChangeValue as bit 1. Each user edit goes the other way through
 * textCallback, which writes the field's text into the flow.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.feature.FeatureDetailViewModel2;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.SaveStateBindings;
import kotlinx.coroutines.flow.MutableStateFlow;

public class AutocompleteFormBinding extends FormBinding4 {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps the layout ids of untagged views to their slots in the bindings array. Slots 0 to 2
     * hold the tagged root, text field and button.
     */
    private static final SparseIntArray sViewIds = new SparseIntArray();

    static {
        sViewIds.put(ResourceIds.title, 3);
        sViewIds.put(ResourceIds.tv_autocomplete_frame, 4);
        sViewIds.put(ResourceIds.start_value, 5);
        sViewIds.put(ResourceIds.start_value_error, 6);
        sViewIds.put(ResourceIds.end_value, 7);
        sViewIds.put(ResourceIds.end_value_error, 8);
        sViewIds.put(ResourceIds.flow_main, 9);
        sViewIds.put(ResourceIds.flow_inputs, 10);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Fired by the text watcher on each edit. With a null view model or flow the edit is dropped,
     * so edits made before setViewModel are ignored.
     */
    private InverseBindingListener textCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(AutocompleteFormBinding.this.suggestionEdit);
            FeatureDetailViewModel2 viewModel = AutocompleteFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableStateFlow saveStateEvents = viewModel.getSaveStateEvents();
                if (saveStateEvents != null) {
                    saveStateEvents.setValue(textValue);
                }
            }
        }
    };
    /**
     * Bit 1 means the flow emitted, bit 2 means the view model changed, and bit 4 means a full
     * invalidate. The constructor replaces the initial all-ones value with 4.
     */
    private long dirtyFlags = -1L;

    public AutocompleteFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, sViewIds));
    }

    /**
     * Only a change of the flow's value (_all) counts. Other field ids return false so no rebind is
     * scheduled for them.
     */
    private boolean onChangeValue(MutableStateFlow mutableStateFlow, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return this.onChangeValue((MutableStateFlow) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.viewModel == variableId) {
            this.setViewModel((FeatureDetailViewModel2) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(FeatureDetailViewModel2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String state = null;
        FeatureDetailViewModel2 viewModel;
        synchronized (this) {
            // Copies and clears the flags together under the lock. A change that arrives while
            // binding then sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        viewModel = this.viewModel;
        if ((dirtyFlags & 7L) != 0L) {
            MutableStateFlow saveStateEvents = null;
            if (viewModel != null) {
                saveStateEvents = viewModel.getSaveStateEvents();
            }
            // Swaps the flow observed in slot 0 for the current one, or drops it when the view
            // model or its flow is null. Emissions from a previous view model then no longer mark
            // this binding dirty.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, saveStateEvents);
            if (saveStateEvents != null) {
                state = (String) saveStateEvents.getValue();
            }
        }
        // Bit 4 is set only by invalidateAll, so the button texts and the watcher are attached
        // once per full invalidate, not on every value change.
        if ((dirtyFlags & 4) != 0) {
            SaveStateBindings.bindButtonState(this.submitButton, this.submitButton.getResources().getString(StringRes.add), this.submitButton.getResources().getString(StringRes.saving), null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.suggestionEdit, null, null, null, this.textCallback);
        }
        if ((dirtyFlags & 7L) != 0) {
            // Runs for bits 1, 2 or 4. With no flow, state stays null and the field is given null
            // text. Text just written back from a user edit returns here unchanged, and the
            // library's setText adapter skips text equal to the current content, which stops the
            // loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.suggestionEdit, state);
        }
    }

    private AutocompleteFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot count 1 is the single observed flow. The base class receives the views by slot;
        // for example, slot 1 is the autocomplete field and slot 2 is the submit button.
        super(bindingComponent, root, 1, (AppCompatButton) bindings[2], (AppCompatEditText) bindings[7], (AppCompatTextView) bindings[8], (Flow) bindings[10], (Flow) bindings[9], (AppCompatEditText) bindings[5], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[3], (AppCompatAutoCompleteTextView) bindings[1], (FrameLayout) bindings[4]);
        this.submitButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.suggestionEdit.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
