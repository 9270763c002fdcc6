/*
 * Two-way binds a registration form field: inputField's text mirrors the first-name StateFlow of a
 * RegisterViewModel, and typing writes back into that flow through an inverse listener. A
 * DataProvider's StateFlow of TextProvider sets the title text and whether the input is activated.
 * Both flows are registered as observed local fields 0 and 1, so each emitted value sets a dirty
 * bit and requests a rebind. executeBindings then re-reads only the side whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewStateKt;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.utils.StartedStateFlow;

public class RegisterFormBinding2 extends RegisterFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views without expressions are looked up by id into slots 3 to 6; slots 0 to 2 are the
        // root and the two expression-bound views.
        sViewsWithIds.put(ResourceIds.header_title1, 3);
        sViewsWithIds.put(ResourceIds.header_title2, 4);
        sViewsWithIds.put(ResourceIds.flow_main, 5);
        sViewsWithIds.put(ResourceIds.next, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener inputTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the user edits inputField and copies its current text into
            // presenter.getFirstNameField(). It does nothing if the presenter or the flow is null.
            // Storing the value makes the flow emit, which dirties bit 0x1 and leads to a rebind
            // that sets the same text back.
            String inputFieldTextValue = TextViewBindingAdapter.getTextString(RegisterFormBinding2.this.inputField);
            RegisterViewModel presenterFirstNameField = RegisterFormBinding2.this.presenter;
            if (presenterFirstNameField != null) {
                StartedStateFlow firstNameField = presenterFirstNameField.getFirstNameField();
                if (firstNameField != null) {
                    firstNameField.setValue(inputFieldTextValue);
                }
            }
        }
    };
    /**
     * Bits: 0x1 first-name flow emitted, 0x2 form-state flow emitted, 0x4 formState set, 0x8
     * presenter set, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    public RegisterFormBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterFormBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 observes the first-name StateFlow and slot 1 the form-state
        // data StateFlow.
        super(bindingComponent, root, 2
                , (AppCompatTextView) bindings[2]
                , (Flow) bindings[5]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[4]
                , (AppCompatEditText) bindings[1]
                , (AppCompatButton) bindings[6]
        );
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.inputField.setTag(null);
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
            // 0x10 alone passes both content checks (0x16 and 0x19) and the 0x10 check that
            // attaches the text watcher.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateStateFlowRegistration: 0 for the first-name flow
        // and 1 for the form-state flow.
        switch (localFieldId) {
            case 0 :
                return onChangeText((StartedStateFlow) object, fieldId);
            case 1 :
                return onChangeData((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeText(StartedStateFlow state, int fieldId) {
        // Only the whole-object change id dirties the binding. Returning true tells the caller a
        // rebind is needed.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(StateFlow state, int fieldId) {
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
        if (BindingVariables.formState == variableId) {
            setFormState((DataProvider) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            // The viewModel variable id is routed to setPresenter, which stores the model in the
            // presenter field.
            setPresenter((RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFormState(@Nullable DataProvider formState) {

        // Stored in viewModelState. Bit 0x4 makes the next pass re-read this provider's data flow.
        this.viewModelState = formState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.formState);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable RegisterViewModel presenter) {

        this.presenter = presenter;
        synchronized (this) {
            // Bit 0x8 makes the next pass re-read the new presenter's first-name flow and
            // re-register slot 0 on it.
            mDirtyFlags |= 0x8L;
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
        String inputFieldFirstNameFieldValue = null;
        boolean formStateDataActivatedValue = false;
        DataProvider formState = this.viewModelState;
        RegisterViewModel presenter = this.presenter;
        CharSequence formStateDataText = null;
        // 0x16 is 0x10 | 0x4 | 0x2: a full rebind, a new formState or a new form-state value. For
        // example, after setFormState, 0x4 & 0x16 = 0x4, so this block runs while the 0x19 block
        // does not.
        if ((dirtyFlags & 0x16L) != 0) {
            StateFlow formStateData = null;
            if (formState != null) {
                formStateData = formState.getData();
            }
            // Re-points slot 1 at the current flow, or at none when formState is null. Later
            // emissions from this flow, not from an earlier one, then set bit 0x2.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, formStateData);
            TextProvider formStateDataValue = null;
            if (formStateData != null) {
                formStateDataValue = ((TextProvider) formStateData.getValue());
            }
            // The input is activated exactly when the flow holds a TextProvider. A null value
            // gives a null title and an inactive field.
            formStateDataActivatedValue = formStateDataValue != null;
            if (formStateDataValue != null) {
                // getText needs a Context, which is taken from the root view.
                formStateDataText = formStateDataValue.getText(getRoot().getContext());
            }
        }
        // 0x19 is 0x10 | 0x8 | 0x1: a full rebind, a new presenter or a new first-name value.
        if ((dirtyFlags & 0x19L) != 0) {
            StartedStateFlow firstNameField = null;
            if (presenter != null) {
                firstNameField = presenter.getFirstNameField();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, firstNameField);
            if (firstNameField != null) {
                inputFieldFirstNameFieldValue = ((String) firstNameField.getValue());
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, formStateDataText);
            ViewStateKt.setViewActivated(this.inputField, formStateDataActivatedValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // This step also runs after the inverse listener stores typed text. The adapter's
            // setText leaves the field alone when the text is unchanged, so the round trip does
            // not loop.
            TextViewBindingAdapter.setText(this.inputField, inputFieldFirstNameFieldValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The watcher is attached only on a full rebind. Later edits reach whatever presenter
            // is current at edit time, because the listener reads the field on each change.
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, inputTextListener);
        }
    }
}
