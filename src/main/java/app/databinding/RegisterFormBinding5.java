/*
 * Binds a registration step that has a nickname input. The nickname text moves both ways between
 * the input field and the view model's nickname flow. The state provider's data flow drives a
 * footer message and the field's activated look. Setters and flow emissions set dirty bits, and
 * executeBindings reads them, re-registers whichever flows changed and updates only the matching
 * views. The inverse listener, installed on the first full bind, writes typed text back into the
 * flow.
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

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.utils.StartedStateFlow;

public class RegisterFormBinding5 extends RegisterFormBinding4 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four views with no expressions take slots 3 to 6 of the 7 mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.header1_title, 3);
        sViewsWithIds.put(ResourceIds.header2_title, 4);
        sViewsWithIds.put(ResourceIds.flow_main, 5);
        sViewsWithIds.put(ResourceIds.next, 6);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Runs on each text change of the input field. The new value then comes back through the
     * nickname flow. TextViewBindingAdapter.setText skips text that is equal, so the round trip
     * stops after one pass.
     */
    private InverseBindingListener inverseBindingListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String textString = TextViewBindingAdapter.getTextString(RegisterFormBinding5.this.inputField);
            final RegisterViewModel viewModel = RegisterFormBinding5.this.viewModel;
            if (viewModel != null) {
                final StartedStateFlow nicknameFlow = viewModel.getNicknameFlow();
                if (nicknameFlow != null) {
                    nicknameFlow.setValue(textString);
                }
            }
        }
    };
    // stateFlow = 1, nickname = 0
    private long dirtyFlags = -1;


    public RegisterFormBinding5(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Called when the state data flow emits. Only a whole-value change (_all) marks bit 2 for a
     * rebind.
     */
    private boolean onChangeData(final StateFlow stateFlow, final int localFieldId) {
        if (localFieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Works the same way for the nickname flow, using bit 1.
     */
    private boolean onChangeNickname(final StartedStateFlow StartedStateFlow, final int localFieldId) {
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
            // Bit 16 alone makes executeBindings take every branch, including installing the text
            // watcher.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field 0 is the nickname flow and 1 is the state data flow, matching the ids passed
        // to updateStateFlowRegistration.
        switch (localFieldId) {
            case 0:
                return onChangeNickname((StartedStateFlow) object, fieldId);
            case 1:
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
    public void setState(@Nullable final DataProvider dataProvider) {
        this.state = dataProvider;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingVariables.state);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable final RegisterViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CharSequence textState = null;
        final DataProvider dataProvider = state;
        final RegisterViewModel viewModel = this.viewModel;
        String nickname = null;
        // Mask 25 = 16 | 8 | 1, which covers a full refresh, a new view model or a nickname
        // emission.
        final long nicknameFlowValue = (dirtyFlags &
                25);
        boolean booleantextStateNotNull = false;
        // Mask 22 = 16 | 4 | 2, which covers a full refresh, a new state provider or a data
        // emission.
        if ((dirtyFlags & 22) != 0L) {

            StateFlow stateFlow1 = null;
            if (dataProvider != null) {
                stateFlow1 = dataProvider.getData();
            }
            // Moves the observation in slot 1 to the current data flow, or drops it when there is
            // none. After that, emissions from a replaced provider no longer mark this binding
            // dirty.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, stateFlow1);

            Object stateFlowValue;
            if (stateFlow1 != null) {
                stateFlowValue = stateFlow1.getValue();
            } else {
                stateFlowValue = null;
            }

            // Example: a non-null TextProvider yields its text, makes the footer visible and
            // activates the input. A null value hides the footer with setVisibleOrInvisible,
            // keeping its space, and deactivates the input.
            TextProvider tp = (TextProvider) stateFlowValue;
            booleantextStateNotNull = (tp != null);
            if (tp != null) {
                textState = tp.getText(getRoot().getContext());
            }
        }
        if (nicknameFlowValue != 0L) {
            StartedStateFlow stateFlow = null;
            if (viewModel != null) {
                stateFlow = viewModel.getNicknameFlow();
            }

            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, stateFlow);

            if (stateFlow != null) {
                nickname = (String) stateFlow.getValue();
            }

        }
        if ((dirtyFlags & 22) != 0) {
            TextViewBindingAdapter.setText(this.footerText, textState);
            ViewBindings.setVisibleOrInvisible(this.footerText, booleantextStateNotNull);
            ViewStateKt.setViewActivated(this.inputField, booleantextStateNotNull);
        }
        if (nicknameFlowValue != 0) {
            TextViewBindingAdapter.setText(this.inputField, nickname);
        }
        // Only a full invalidation installs the watcher, so it is attached once per invalidateAll
        // rather than on every nickname change.
        if ((dirtyFlags & 16) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, this.inverseBindingListener);
        }
    }


    /**
     * The 2 tells the base class that two local fields are observed. Slot 0 is the root, and slots
     * 3 to 6 hold the views listed in sViewsWithIds.
     */
    private RegisterFormBinding5(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        super(bindingComponent, view, 2, (Flow) array[5], (AppCompatTextView) array[3], (AppCompatTextView) array[4], (AppCompatTextView) array[2], (AppCompatEditText) array[1], (AppCompatButton) array[6]
        );
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        this.footerText.setTag(null);
        this.inputField.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
