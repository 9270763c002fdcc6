/*
 * Binding for a registration form's email step. It maps seven view slots into RegisterFormBinding6
 * and shows an error driven by the StateFlow that a DataProvider exposes as data. Setting the
 * DataProvider marks it dirty and requests a rebind. executeBindings then registers that flow in
 * observable slot 0, so later emissions return through onFieldChange. A non-null TextProvider
 * value becomes text shown in errorText and marks emailInput activated. A null value clears the
 * text, passes false for errorText's visibility and deactivates emailInput.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;
import app.register.DataProvider;
import resources.BR;
import resources.R;

public class RegisterFormBinding7 extends RegisterFormBinding6 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header1_title, 3);
        sViewsWithIds.put(R.id.header2_title, 4);
        sViewsWithIds.put(R.id.flow_main, 5);
        sViewsWithIds.put(R.id.next, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 data flow emitted, 0x2 DataProvider replaced, 0x8 full rebind. The -1 start keeps
     * the binding pending until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    public RegisterFormBinding7(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterFormBinding7(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the data StateFlow.
        super(bindingComponent, root, 1
            , (Flow) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (AppCompatEditText) bindings[1]
            , (AppCompatButton) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.errorText.setTag(null);
        this.emailInput.setTag(null);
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
        // BR.itemModel goes to setViewModel and BR.viewModel to setFormState; unknown ids return
        // false.
        if (BR.itemModel == variableId) {
            setViewModel((DataProvider) variable);
        }
        else if (BR.viewModel == variableId) {
            setFormState((RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setViewModel(@Nullable DataProvider ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemModel);
        super.requestRebind();
    }
    @Override
    public void setFormState(@Nullable RegisterViewModel FormState) {
        // Only stores the RegisterViewModel. No dirty bit is set, no rebind is requested, and
        // executeBindings never reads mFormState, so this value changes nothing on screen.
        this.mFormState = FormState;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onDataChanged((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onDataChanged(StateFlow DataChanged, int fieldId) {
        // Any fieldId other than BR._all is ignored. An emission sets 0x1 so the next pass
        // re-reads the value.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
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
        DataProvider itemModel = this.mViewModel;
        boolean itemModelDataValueNotNull = false;
        StateFlow itemModelData = null;
        TextProvider itemModelDataValue = null;
        java.lang.CharSequence itemModelDataValueText = null;

        // 0xb covers the flow (0x1), the DataProvider (0x2) and a full rebind (0x8).
        if ((dirtyFlags & 0xbL) != 0) {
                if (itemModel != null) {
                    // read itemModel.data
                    itemModelData = itemModel.getData();
                }
                // Called whether or not the flow is null, so slot 0 follows the current
                // DataProvider's flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, itemModelData);

                if (itemModelData != null) {
                    // read itemModel.data.value
                    itemModelDataValue = (TextProvider) itemModelData.getValue();
                }

                // This single flag drives both errorText's visibility and emailInput's activated
                // state.
                itemModelDataValueNotNull = (itemModelDataValue) != (null);
            if (itemModelDataValue != null) {
                // Text is resolved against the root view's context on every pass, so each emission
                // rebuilds it.
                itemModelDataValueText = itemModelDataValue.getText(getRoot().getContext());
            }
        }

        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.errorText, itemModelDataValueText);
            // With no provider, no flow or a null value, the text is null and both views receive
            // false.
            ViewBindings.setVisibleOrInvisible(this.errorText, itemModelDataValueNotNull);
            ViewStateKt.setViewActivated(this.emailInput, itemModelDataValueNotNull);
        }
    }
}
