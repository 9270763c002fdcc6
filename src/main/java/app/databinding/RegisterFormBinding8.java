/*
 * Binds a registration form to a RegisterViewModel2 by observing the StateFlow returned by
 * getUiState. executeBindings registers that flow as local field 0 and reads its current
 * VerificationUiState. It then writes the forwarded SMS body and address into inputName and
 * inputEmail, passes isVerifying to labelSubtitle's visibility and makes buttonBack clickable only
 * when not verifying. A new view model (0x2), a new flow value (0x1, via onViewModelChange) or
 * invalidateAll (0x4) each trigger the same full pass, because the bind step tests the three bits
 * together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

public class RegisterFormBinding8 extends app.databinding.RegisterStepBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in all: 0 is the root, 1 to 4 are the four bound views whose tags the
        // constructor clears, and 5 to 13 are these id lookups.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(app.resources.ResourceIds.flow_buttons, 5);
        sViewsWithIds.put(app.resources.ResourceIds.popup_to_parent, 6);
        sViewsWithIds.put(app.resources.ResourceIds.disclaimer, 7);
        sViewsWithIds.put(app.resources.ResourceIds.switcher, 8);
        sViewsWithIds.put(app.resources.ResourceIds.flow_input_area, 9);
        sViewsWithIds.put(app.resources.ResourceIds.code_label, 10);
        sViewsWithIds.put(app.resources.ResourceIds.flow_input_phone_number, 11);
        sViewsWithIds.put(app.resources.ResourceIds.phone_number_label, 12);
        sViewsWithIds.put(app.resources.ResourceIds.flow_inputs, 13);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Called through local field 0. Only a change of the flow's value (_all) marks 0x1 and
     * returns true; other property ids are ignored.
     */
    private boolean onViewModelChange(kotlinx.coroutines.flow.StateFlow uiStateFlow,
                                    int propId) {
        if (propId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x1 means the flow value changed, 0x2 the view model was replaced, 0x4 a full rebind. All
     * bits are set until invalidateAll in the constructor sets 0x4.
     */
    private long dirtyFlags = -1L;

    public RegisterFormBinding8(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
        
    }
    private RegisterFormBinding8(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observed StateFlow, which onFieldChange
        // dispatches to onViewModelChange.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[5]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[9]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[11]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (android.widget.ViewAnimator) bindings[8]
        );
        // Clears the binding tags of the four views that executeBindings writes to.
        this.inputName.setTag(null);
        this.labelSubtitle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.inputEmail.setTag(null);
        this.buttonBack.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            // Assigns instead of ORing. Since executeBindings only tests 0x7 as a whole, replacing
            // 0x1 or 0x2 with 0x4 leads to the same pass.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 only ever holds the StateFlow registered by updateStateFlowRegistration,
                // so the cast matches what was stored.
                return onViewModelChange((kotlinx.coroutines.flow.StateFlow) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
        if (BindingVariables.registerViewModel == variableId) {
            variableSet = true;
            // Any other variable id falls through and returns false, telling the caller this
            // layout does not use it.
            this.setViewModel((pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2) variable);
        }
        else {
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2 ViewModel) {
        // Only the reference is stored here; the new view model's flow is read and registered
        // during the next executeBindings.
        super.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.registerViewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives mid-bind
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        kotlinx.coroutines.flow.StateFlow viewModelVerifyState = null;
        app.register.VerificationUiState viewModelGetUiStateFlowValue = null;
        java.lang.Boolean viewModelGetUiStateFlowValueIsVerifying = null;
        app.verification.SmsMessage viewModelGetUiStateFlowValueSmsForward = null;
        boolean viewModelGetUiStateFlowValueIsVeryfyingBoolean = false;
        pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2 viewModel = this.mViewModel;
        java.lang.Boolean viewModelGetUiStateFlowValueIsVerifying1 = null;
        java.lang.String viewModelGetUiStateFlowValueIsVerifying1SmsForwardBody = null;
        boolean viewModelGetUiStateFlowValueIsVerifying1Boolean = false;
        java.lang.String viewModelGetUiStateFlowValueIsVerifying1SmsForwardAddress = null;
    
        // 0x7 covers all three bits, so any change recomputes every value below. For example,
        // flags 0x2 give 0x2 & 0x7 = 0x2, which is non-zero, so the whole block runs.
        final long DirtyFlags1 = (dirtyFlags & 0x7L);
        if (DirtyFlags1 != 0) {
            if (viewModel != null) {
                // read viewModel.uiStateFlow
                viewModelVerifyState = viewModel.getUiState();
            }
            // Called even when the view model or flow is null, so registration always follows the
            // current view model. A later emission from the flow comes back through onFieldChange
            // as local field 0.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelVerifyState);
    
            if (viewModelVerifyState != null) {
                // read viewModel.uiStateFlow.value
                viewModelGetUiStateFlowValue = (app.register.VerificationUiState) viewModelVerifyState.getValue();
            }
            // With no view model, flow or state, these reads are skipped and every value keeps its
            // default of null. isVerifying is boxed, and safeUnbox below turns null into false, so
            // a missing state counts as not verifying.
            if (viewModelGetUiStateFlowValue != null) {
                // read viewModel.uiStateFlow.value.isVerifying
                viewModelGetUiStateFlowValueIsVerifying = viewModelGetUiStateFlowValue.isVerifying();
                // read viewModel.uiStateFlow.value.isVerifying
                viewModelGetUiStateFlowValueIsVerifying1 = viewModelGetUiStateFlowValue.isVerifying();
                // read viewModel.uiStateFlow.value.smsForward
                viewModelGetUiStateFlowValueSmsForward = viewModelGetUiStateFlowValue.getSmsForward();
            }
            // read viewModel.uiStateFlow.value.isVerifying.booleanValue()
            viewModelGetUiStateFlowValueIsVeryfyingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetUiStateFlowValueIsVerifying);
            // read viewModel.uiStateFlow.value.isVerifying.booleanValue()
            viewModelGetUiStateFlowValueIsVerifying1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetUiStateFlowValueIsVerifying1);
            // Without a forwarded SMS, body and address stay null, and both input fields are then
            // given null text.
            if (viewModelGetUiStateFlowValueSmsForward != null) {
                // read viewModel.uiStateFlow.value.smsForward.address
                viewModelGetUiStateFlowValueIsVerifying1SmsForwardAddress = viewModelGetUiStateFlowValueSmsForward.getAddress();
                // read viewModel.uiStateFlow.value.smsForward.body
                viewModelGetUiStateFlowValueIsVerifying1SmsForwardBody = viewModelGetUiStateFlowValueSmsForward.getBody();
            }
        
        
            // read !viewModel.uiStateFlow.value.isVerifying.booleanValue()
            viewModelGetUiStateFlowValueIsVeryfyingBoolean = !viewModelGetUiStateFlowValueIsVeryfyingBoolean;
        }
    
        // Uses the same mask as the compute block, so views are written only when their values
        // were just recomputed. With isVerifying true, labelSubtitle's setVisibleOrGone gets true
        // and buttonBack's setClickable gets false. With a null state, those calls get false and
        // true.
        if (DirtyFlags1 != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputName, viewModelGetUiStateFlowValueIsVerifying1SmsForwardBody);
            app.ui.bindings.ViewBindings.setVisibleOrGone(this.labelSubtitle, viewModelGetUiStateFlowValueIsVerifying1Boolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEmail, viewModelGetUiStateFlowValueIsVerifying1SmsForwardAddress);
            // Uses the negated flag computed above, so the back button is clickable exactly when
            // not verifying.
            this.buttonBack.setClickable(viewModelGetUiStateFlowValueIsVeryfyingBoolean);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.uiStateFlow
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
