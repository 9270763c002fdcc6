/*
 * Binds SettingsViewModel2 to a login-change form: a text showing the current login from the form
 * state, an input two-way bound to the view model's login input, and a save button that submits.
 * Observed slot 0 is the form-state StateFlow and slot 1 the login-input MutableStateFlow; their
 * changes set dirty bits 0x1 and 0x2, a new view model sets 0x4 and invalidateAll sets 0x8.
 * executeBindings reads the form state under mask 0xd and the login input under 0xe, and wires the
 * click listener and text watcher only on the full bit 0x8. Edits travel from nameInput through
 * nameWatcher into the login input, whose change marks bit 0x2 and rebinds the same text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import accountui.AccountSettingsUiState;
import app.resources.BindingVariables;
import app.resources.BoolRes;
import app.resources.ResourceIds;
import app.ui.bindings.SaveStateBindings;
import callback.ClickHandler;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LoginChangeBinding extends SettingsFormBinding
        implements ClickHandler.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.old_login_label, 4);
        sViewsWithIds.put(ResourceIds.new_login_label, 5);
        sViewsWithIds.put(ResourceIds.new_login_validation, 6);
        sViewsWithIds.put(ResourceIds.flow_old_login, 7);
        sViewsWithIds.put(ResourceIds.flow_main, 8);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener submitClickListener;
    private long dirtyFlags;

    public LoginChangeBinding(DataBindingComponent bindingComponent, View rootView) {
        // Nine slots: slots 0 to 3 are tagged views (the root, a text view, the input and the save
        // button), and slots 4 to 8 are two labels, a validation text and two flows found by id
        // through sViewsWithIds.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 9, sIncludes, sViewsWithIds));
    }

    private LoginChangeBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Two observed slots, one per flow, matching the cases in onFieldChange.
        super(bindingComponent, rootView, 2
                , (AppCompatButton) bindings[3]
                , (Flow) bindings[8]
                , (Flow) bindings[7]
                , (AppCompatEditText) bindings[2]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[4]
        );

        this.dirtyFlags = -1L;
        this.saveButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInput.setTag(null);
        this.hintText.setTag(null);

        setRootTag(rootView);
        // Built once and attached only on the full bit; onClick ignores its source id.
        this.submitClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 matches 0xd and 0xe, so the first pass reads both flows and also wires the
            // listeners.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((SettingsViewModel2) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setViewModel(SettingsViewModel2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 matches both 0xd and 0xe, so a new view model re-reads and re-registers both
            // flows.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((StateFlow) object, fieldId);
            case 1 :
                return onChangeLoginInput((MutableStateFlow) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStatus(StateFlow status, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoginInput(MutableStateFlow loginInput, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        SettingsViewModel2 viewModel = this.viewModel;
        if (viewModel != null) {
            // With no view model set, a click does nothing.
            viewModel.submitLoginChange();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SettingsViewModel2 viewModel = this.viewModel;
        String loginInputGetValueJavaLangString = null;
        AccountSettingsUiState loginStatusFlowGetValue = null;
        StateFlow loginStatusFlow = null;
        String statusGetUserLogin = null;
        MutableStateFlow loginInput = null;
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    loginStatusFlow = viewModel.getFormState();
                }
                // Registering even with null moves slot 0 to the current view model's flow, so a
                // replaced view model's form state stops triggering rebinds.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, loginStatusFlow);

                if (loginStatusFlow != null) {
                    loginStatusFlowGetValue = (AccountSettingsUiState) loginStatusFlow.getValue();
                }

                // A null flow or a null state leaves the login null, and the hint text is then set
                // to null.
                if (loginStatusFlowGetValue != null) {
                    statusGetUserLogin = loginStatusFlowGetValue.getUserLogin();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    loginInput = viewModel.getLoginInput();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, loginInput);

                if (loginInput != null) {
                    loginInputGetValueJavaLangString = (String) loginInput.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The boolean resource is read from the button's resources and passed to
            // setClickListenerSafe with the listener.
            SaveStateBindings.setClickListenerSafe(this.saveButton, this.submitClickListener, this.saveButton.getResources().getBoolean(BoolRes.should_hide_keyboard_on_submit));
            // Installed once with the click listener; after that each text change in nameInput
            // runs nameWatcher.
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameWatcher);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // setText leaves nameInput untouched when the text is equal, so the round trip through
            // the login input does not reset the cursor or loop.
            TextViewBindingAdapter.setText(this.nameInput, loginInputGetValueJavaLangString);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.hintText, statusGetUserLogin);
        }
    }

    // Writes the edited text back into the view model's login input.
    private InverseBindingListener nameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nameInput);
            SettingsViewModel2 viewModel = LoginChangeBinding.this.viewModel;
            if (viewModel != null) {
                MutableStateFlow viewModelLoginInput = viewModel.getLoginInput();
                // A missing view model or login input drops the edit silently.
                if (viewModelLoginInput != null) {
                    viewModelLoginInput.setValue(callbackArg_0);
                }
            }
        }
    };
}
