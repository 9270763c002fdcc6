/*
 * Binds a gender-choice registration step whose only observed input is the state provider's data
 * flow. When that flow holds a TextProvider, the title shows its text and the send and toggle
 * buttons are activated. When it holds null, the title becomes invisible and both buttons are
 * deactivated. setState and flow emissions set dirty bits and request a rebind, and
 * executeBindings re-registers the flow and updates all four views together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.legacy.widget.Space;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class RegisterGenderBinding extends RegisterFlowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven views with no expressions take slots 4 to 10 of the 11 mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.header_title, 4);
        sViewsWithIds.put(ResourceIds.gender_female_label, 5);
        sViewsWithIds.put(ResourceIds.flow_gender_1, 6);
        sViewsWithIds.put(ResourceIds.gender_male_label, 7);
        sViewsWithIds.put(ResourceIds.flow_gender_2, 8);
        sViewsWithIds.put(ResourceIds.flow_main, 9);
        sViewsWithIds.put(ResourceIds.space_helper, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    // stateFlow
    private long dirtyFlags = -1;

    public RegisterGenderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    /**
     * Runs when the registered data flow emits. Only a whole-value change (_all) sets bit 1.
     */
    private boolean onChangeData(final StateFlow StateFlow, final int localFieldId) {
        if (localFieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 falls inside the mask 11 used by executeBindings, so it alone triggers the
            // full refresh.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only local field 0, the state data flow, is observed.
        switch (localFieldId) {
            case 0:
                return onChangeData((StateFlow) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        boolean variableSet = true;
        if (BindingVariables.state == variableId) {
            setState((DataProvider) value);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((RegisterViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setState(@Nullable final DataProvider state) {
        this.state = state;
        synchronized (this) {
            // Bit 2 marks a new provider, and executeBindings then re-registers that provider's
            // flow.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.state);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable final RegisterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CharSequence charSequencetitleTextStatetextJavaLangObjectS0x1 = null;
        boolean booleansendButtonStatetextJavaLangObjectNull =
            false;
        final DataProvider dataProvider = state;
        // Mask 11 = 8 | 2 | 1, which covers a full refresh, a new provider or an emission from its
        // data flow.
        final long dataProviderFalseVersion = dirtyFlags &
            11;
        if (dataProviderFalseVersion != 0) {
            StateFlow stateFlow;
            if (dataProvider != null) {
                stateFlow = dataProvider.getData();
            } else {
                stateFlow = null;
            }
            // Observation in slot 0 switches to the current flow, or stops when the flow is null,
            // so emissions from the old provider are ignored afterwards.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, stateFlow);

            Object stateValue;
            if (stateFlow != null) {
                stateValue = stateFlow.getValue();
            } else {
                stateValue = null;
            }
            final TextProvider textState = (TextProvider) stateValue;
            // Testing the raw value is the same as testing the TextProvider, because the cast
            // keeps null as null. A value that is not a TextProvider would already have thrown at
            // the cast.
            booleansendButtonStatetextJavaLangObjectNull = stateValue !=
                null;
            if (textState != null) {
                charSequencetitleTextStatetextJavaLangObjectS0x1 = textState.getText(getRoot().getContext());
            }
        }


        // Example: setState leaves dirtyFlags at 2. If its flow holds a provider, both buttons
        // become activated and the title shows the provider's text. If the provider itself is
        // null, no flow is registered and all four views take the null case.
        if ((dirtyFlags & 11) != 0) {
            ViewStateKt.setViewActivated(this.sendButton, booleansendButtonStatetextJavaLangObjectNull);
            ViewStateKt.setViewActivated(this.toggleButton, booleansendButtonStatetextJavaLangObjectNull);
            TextViewBindingAdapter.setText(this.titleText, charSequencetitleTextStatetextJavaLangObjectS0x1);
            ViewBindings.setVisibleOrInvisible(this.titleText, booleansendButtonStatetextJavaLangObjectNull);
        }
    }

    private RegisterGenderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // The 1 tells the base class that one local field is observed. Slots 1 to 3 hold the bound
        // views, and the rest come from sViewsWithIds.
        super(bindingComponent, view, 1, (AppCompatButton) array[1], (AppCompatToggleButton) array[2], (AppCompatTextView) array[3], (Flow) array[6], (Flow) array[8], (Flow) array[9], (AppCompatTextView) array[5], (AppCompatTextView) array[7], (AppCompatTextView) array[4], (Space) array[10]
        );
        this.sendButton.setTag(null);
        this.toggleButton.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        // setRootTag links this binding to the root view before invalidateAll schedules the first
        // bind.
        setRootTag(view);
        invalidateAll();
    }
}
