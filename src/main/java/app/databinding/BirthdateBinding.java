/*
 * Binds a registration step's birthdate layout to two StateFlows: a text flow taken from
 * registerData and a form-state flow taken from registerPresenter. Each setter or flow change sets
 * one bit in mDirtyFlags and requests a rebind. executeBindings later copies and clears those bits
 * under the object lock, then refreshes only the views whose bits fall in its masks. Bit 0x1 is
 * the form flow, 0x2 the data flow, 0x4 and 0x8 the two variables, and 0x10 a full refresh. So
 * mask 0x16 drives the title and date picker, and 0x19 drives the error text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.resources.BR;
import app.resources.R;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class BirthdateBinding extends RegisterFormBinding13 {

    private static final ViewDataBinding.IncludedLayouts includeBindings = null;
    /**
     * Maps these ids to slots 4 to 6 of the seven-entry bindings array. Slots 0 to 3 are not
     * listed here: they hold the root and the three views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header_title2, 4);
        sViewsWithIds.put(R.id.flow_main, 5);
        sViewsWithIds.put(R.id.next, 6);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x10 alone.
     */
    private long mDirtyFlags = -1L;
    public BirthdateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includeBindings, sViewsWithIds));
    }
    private BirthdateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives two observable slots: 0 for the form-state flow and 1 for
        // the registerData flow. These indices must match onFieldChange and the
        // updateStateFlowRegistration calls.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (pl.fenrira.core.ui.views.DatePickerView2) bindings[2]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            );
        this.titleText.setTag(null);
        this.datePicker.setTag(null);
        this.errorText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass reads both variables even while they are still
        // null.
        invalidateAll();
    }

    /**
     * Only a whole-value change (BR._all) sets bit 0x2. Any other field id is ignored and returns
     * false, so no rebind is scheduled.
     */
    private boolean onBirthdateChanged(kotlinx.coroutines.flow.StateFlow registerDataData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onBirthdateChanged, but for bit 0x1 of the form flow.
     */
    private boolean onFormChanged(kotlinx.coroutines.flow.StateFlow registerPresenterFormState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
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
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. 0x10 alone lies inside both masks 0x16 and 0x19, so
                // every bound view is refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers come from the updateStateFlowRegistration calls in executeBindings: 0
        // is the presenter's form state and 1 is registerData's data.
        switch (localFieldId) {
            case 0 :
                return onFormChanged((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 1 :
                return onBirthdateChanged((kotlinx.coroutines.flow.StateFlow) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
          // Only BR.registerData and BR.viewModel are accepted; any other id returns false,
          // telling the caller the variable is not part of this layout.
          if (BR.registerData == variableId) {
            setRegisterData((app.register.DataProvider) variable);
        }
        else if (BR.viewModel == variableId) {
            setRegisterPresenter((RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
          return variableSet;
    }

    @Override
    public void setRegisterData(app.register.DataProvider RegisterData) {
        this.registerData = RegisterData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Observers of this binding are told of the change. requestRebind then schedules
        // executeBindings rather than binding at once.
        notifyPropertyChanged(BR.registerData);
        super.requestRebind();
    }
    @Override
    public void setRegisterPresenter(RegisterViewModel RegisterPresenter) {
        this.registerPresenter = RegisterPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a bit set while this pass runs survives into the next
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String errorTextGetResourcesGetStringInt0Any = null;
        app.register.DataProvider registerData = this.registerData;
        java.lang.CharSequence titleTextGetContextGetStringInt0Any;
        RegisterViewModel registerPresenter = this.registerPresenter;
        java.lang.String errorTextGetResourcesGetStringInt0AnyGetName = null;
        boolean viewActivated;

        // Runs for a new registerData, a change to its data flow, or a full refresh (0x4 | 0x2 |
        // 0x10).
        if ((dirtyFlags & 0x16L) != 0) {
                    kotlinx.coroutines.flow.StateFlow _anyData;
                    if (registerData != null) {
                            _anyData = registerData.getData();
                    } else {
                            _anyData = null;
                    }
                    // Re-points local field 1 at the current flow, or stops observing when
                    // registerData is null, so a replaced registerData no longer triggers this
                    // binding.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, _anyData);
                    TextProvider dataValue;
                    if (_anyData != null) {
                            dataValue = ((TextProvider) (_anyData.getValue()));
                    } else {
                            dataValue = null;
                    }

                    // True only when the flow holds a TextProvider. A null registerData or a null
                    // value gives false and a null title.
                    viewActivated = dataValue != null;

                    if (dataValue != null) {
                            titleTextGetContextGetStringInt0Any = dataValue.getText(getRoot().getContext());
                    } else {
                            titleTextGetContextGetStringInt0Any = null;
                    }
        } else {
                    viewActivated = false;
                    titleTextGetContextGetStringInt0Any = null;
        }

        // Runs for a form-flow change, a new presenter, or a full refresh (0x1 | 0x8 | 0x10).
        if ((dirtyFlags & 0x19L) != 0) {
                kotlinx.coroutines.flow.StateFlow _anyFormState;
                if (registerPresenter != null) {
                        _anyFormState = registerPresenter.getFormState();
                } else {
                        _anyFormState = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, _anyFormState);
                RegisterForm registerValue;
                if (_anyFormState != null) {
                        registerValue = ((RegisterForm) (_anyFormState.getValue()));
                } else {
                        registerValue = null;
                }
                if (registerValue != null) {
                        errorTextGetResourcesGetStringInt0AnyGetName = registerValue.getName();
                }

                // The string is formatted even when the form or its name is null; in that case the
                // name argument is null.
                errorTextGetResourcesGetStringInt0Any = errorText.getResources().getString(R.string.choose_birthdate_title, errorTextGetResourcesGetStringInt0AnyGetName);
        }

        // Each view is written under the same mask that computed its value, so defaults from a
        // skipped branch never reach a view.
        if ((dirtyFlags & 0x16L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextGetContextGetStringInt0Any);
                app.ui.bindings.ViewBindings.setVisibleOrInvisible(this.titleText, viewActivated);
                ViewStateKt.setViewActivated(this.datePicker, viewActivated);
            }
        if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, errorTextGetResourcesGetStringInt0Any);
        }
    }
}
