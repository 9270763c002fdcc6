/*
 * Binds a registration password step to a RegisterViewModel and two DataProvider inputs, in both
 * directions. The view model's password and terms flows fill the password field and checkbox,
 * inverse listeners write user edits back into those same flows, and the next button calls submit.
 * Each DataProvider exposes a StateFlow of TextProvider whose presence shows or hides a message
 * view and toggles an activated state, and the header image is shown only when the email data has
 * no value while the password text is non-empty. Variable setters and the four observed flows set
 * bits in mDirtyFlags, and executeBindings refreshes only the affected views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import callback.ClickHandler;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.utils.StartedStateFlow;
import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class RegisterPasswordBindingImpl extends FragmentPasswordSelectBinding implements ClickHandler.Listener  {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no bound expression occupy slots 7 to 10.
        sViewsWithIds.put(ResourceIds.header1_title, 7);
        sViewsWithIds.put(ResourceIds.flow_password_field, 8);
        sViewsWithIds.put(ResourceIds.flow_terms_field, 9);
        sViewsWithIds.put(ResourceIds.flow_main, 10);
    }
    private final ConstraintLayout rootLayout;
    private final AppCompatImageView headerImage;
    /**
     * Built in the constructor with this binding as its ClickHandler.Listener and callback id 1.
     */
    private final android.view.View.OnClickListener clickListener;
    // Writes the entered password back to the view model
    private InverseBindingListener passwordTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after text edits once the watcher is attached in the first pass; the value is
            // read from the view, not from the flow.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordValue);
            RegisterViewModel viewModel = RegisterPasswordBindingImpl.this.registerState;
            // An edit made while no view model is set, or while its password flow is null, is not
            // stored anywhere.
            if (viewModel != null) {
                StartedStateFlow viewModelPasswordField = viewModel.getPasswordField();
                if (viewModelPasswordField != null) {
                    viewModelPasswordField.setValue(callbackArg_0);
                }
            }
        }
    };

    // Writes the terms checkbox state back to the view model
    private InverseBindingListener termsCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the new state straight from the checkbox after it toggles.
            boolean callbackArg_0 = checkboxAccept.isChecked();
            RegisterViewModel viewModel = RegisterPasswordBindingImpl.this.registerState;
            // Same rule as the password listener: without a view model or a terms flow the change
            // is not kept.
            if (viewModel != null) {
                StartedStateFlow viewModelTermsField = viewModel.getTermsField();
                if (viewModelTermsField != null) {
                    viewModelTermsField.setValue(callbackArg_0);
                }
            }
        }
    };

    /**
     * Bits: 0x1 password data flow, 0x2 email data flow, 0x4 terms flow, 0x8 password text flow,
     * 0x10 passwordInput, 0x20 registerState, 0x40 emailInput, 0x80 full refresh; 0x100 and 0x200
     * are only ever added to the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    public RegisterPasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots, indexes 0 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RegisterPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observed-flow slots, matching local ids 0 to 3.
        super(bindingComponent, root, 4
                , (Flow) bindings[10]
                , (Flow) bindings[8]
                , (Flow) bindings[9]
                , (AppCompatTextView) bindings[7]
                , (AppCompatButton) bindings[6]
                , (AppCompatTextView) bindings[3]
                , (AppCompatEditText) bindings[1]
                , (AppCompatTextView) bindings[5]
                , (AppCompatCheckBox) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerImage = (AppCompatImageView) bindings[2];
        this.headerImage.setTag(null);
        this.next.setTag(null);
        this.textTerms.setTag(null);
        this.passwordValue.setTag(null);
        this.textError.setTag(null);
        this.checkboxAccept.setTag(null);
        setRootTag(root);
        // Created after the views are assigned; it is attached to the next button during the first
        // pass, because invalidateAll sets 0x80.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is in every mask tested in executeBindings, so the first pass writes every
                // view and attaches all listeners.
                mDirtyFlags = 0x80L;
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
        // The viewModel id is routed to setRegisterState; any id not listed returns false.
        if (BindingVariables.passwordInput == variableId) {
            setPasswordInput((DataProvider) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setRegisterState((RegisterViewModel) variable);
        }
        else if (BindingVariables.emailInput == variableId) {
            setEmailInput((DataProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmailInput(DataProvider emailInput) {
        this.emailInput = emailInput;
        synchronized(this) {
            // 0x40 appears in 0xea and 0xc2, so a new email input refreshes textTerms, the
            // password field's activated state and the header image.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.emailInput);
        super.requestRebind();
    }
    @Override
    public void setPasswordInput(DataProvider passwordInput) {
        this.passwordInput = passwordInput;
        synchronized(this) {
            // 0x10 appears only in 0x91, so a new password input refreshes textError and the
            // checkbox's activated state.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.passwordInput);
        super.requestRebind();
    }
    @Override
    public void setRegisterState(RegisterViewModel registerState) {
        this.registerState = registerState;
        synchronized(this) {
            // 0x20 appears in 0xac and 0xea, so a new view model re-reads the terms and password
            // flows, re-registers their observers and recomputes the header.
            mDirtyFlags |= 0x20L;
        }
        // Notifies under the viewModel id, the same id setVariable maps to this setter.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the slots given to updateStateFlowRegistration: 0 password data, 1 email
        // data, 2 terms, 3 password text.
        switch (localFieldId) {
            case 0 :
                return onChangePasswordFieldState((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 1 :
                return onChangeEmailFieldState((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 2 :
                return onChangeTermsCheckedState((StartedStateFlow) object, fieldId);
            case 3 :
                return onChangeFieldText((StartedStateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFieldText(StartedStateFlow fieldText, int fieldId) {
        // A flow update arrives with _all; any other field id is ignored and returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeTermsCheckedState(StartedStateFlow termsCheckedState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeEmailFieldState(kotlinx.coroutines.flow.StateFlow emailFieldState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangePasswordFieldState(kotlinx.coroutines.flow.StateFlow passwordFieldState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, View callbackArg0) {
        RegisterViewModel registerState = this.registerState;
        if (registerState != null) {
            registerState.submit();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Take and clear under the lock so changes during this pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DataProvider passwordInput = this.passwordInput;
        RegisterViewModel registerState = this.registerState;
        DataProvider emailInput = this.emailInput;
        boolean passwordInputVisible;
        CharSequence passwordInputText;
        if ((dirtyFlags & 0x91L) != 0L) {
            kotlinx.coroutines.flow.StateFlow passwordInputData;
            if (passwordInput != null) {
                passwordInputData = passwordInput.getData();
            } else {
                passwordInputData = null;
            }
            // Moves observer slot 0 to the current data flow; a null flow removes the old
            // registration.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, passwordInputData);
            TextProvider passwordInputDataValue;
            if (passwordInputData != null) {
                passwordInputDataValue = (TextProvider) passwordInputData.getValue();
            } else {
                passwordInputDataValue = null;
            }
            // A non-null TextProvider both supplies the message text and makes the message
            // visible; null hides it and leaves the text null.
            if (passwordInputDataValue != null) {
                passwordInputVisible = true;
            } else {
                passwordInputVisible = false;
            }
            if (passwordInputDataValue != null) {
                // The provider builds its text from the root view's context.
                passwordInputText = passwordInputDataValue.getText(getRoot().getContext());
            } else {
                passwordInputText = null;
            }
        } else {
            passwordInputVisible = false;
            passwordInputText = null;
        }
        boolean termsChecked;
        StartedStateFlow fieldText;
        String fieldTextValue;
        // 0xac gathers the bits of both view-model flows read here; each inner block then checks
        // its own mask.
        if ((dirtyFlags & 0xacL) != 0L) {
            if ((dirtyFlags & 0xa4L) != 0L) {
                StartedStateFlow termsCheckedState;
                if (registerState != null) {
                    termsCheckedState = registerState.getTermsField();
                } else {
                    termsCheckedState = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, termsCheckedState);
                // A null flow or value unboxes to false, which unchecks the box.
                termsChecked = ViewDataBinding.safeUnbox(termsCheckedState != null ? (Boolean) termsCheckedState.getValue() : null);
            } else {
                termsChecked = false;
            }
            if ((dirtyFlags & 0xa8L) != 0L) {
                if (registerState != null) {
                    fieldText = registerState.getPasswordField();
                } else {
                    fieldText = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, fieldText);
                if (fieldText != null) {
                    fieldTextValue = (String) fieldText.getValue();
                } else {
                    fieldTextValue = null;
                }
            } else {
                // Cleared here, but the 0x200 block below can fill the same two variables again
                // from the same flow.
                fieldText = null;
                fieldTextValue = null;
            }
        } else {
            fieldText = null;
            fieldTextValue = null;
            termsChecked = false;
        }
        // Email bits plus 0x20 and 0x8, because the header result also depends on the view model's
        // password text.
        long emailDirtyFlags = dirtyFlags & 0xeaL;
        int emailInputMissing;
        CharSequence emailInputText;
        boolean emailInputVisible;
        if (emailDirtyFlags != 0L) {
            kotlinx.coroutines.flow.StateFlow emailInputData;
            if (emailInput != null) {
                emailInputData = emailInput.getData();
            } else {
                emailInputData = null;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, emailInputData);
            TextProvider emailInputDataValue;
            if (emailInputData != null) {
                emailInputDataValue = (TextProvider) emailInputData.getValue();
            } else {
                emailInputDataValue = null;
            }
            // 1 when the email data flow or its value is null.
            if (emailInputDataValue == null) {
                emailInputMissing = 1;
            } else {
                emailInputMissing = 0;
            }
            if (emailDirtyFlags != 0L) {
                // 0x200 requests the password text length check below
                if (emailInputMissing != 0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xc2L) != 0L) {
                // Uses 0xc2, which leaves out 0x8 and 0x20, so a password-text change alone does
                // not touch textTerms.
                emailInputVisible = emailInputDataValue != null;
                emailInputText = emailInputDataValue != null ? emailInputDataValue.getText(getRoot().getContext()) : null;
            } else {
                emailInputText = null;
                emailInputVisible = false;
            }
        } else {
            emailInputText = null;
            emailInputVisible = false;
            emailInputMissing = 0;
        }
        boolean fieldTextNotEmpty;
        // Reached only when the email data is missing; with email data present the password length
        // is never checked and the header stays hidden.
        if ((dirtyFlags & 0x200L) != 0L) {
            if (registerState != null) {
                // Fetched again because the 0xa8 block may have been skipped; on a pure email
                // change (0x40) fieldText is still null at this point.
                fieldText = registerState.getPasswordField();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 3, fieldText);
            if (fieldText != null) {
                fieldTextValue = (String) fieldText.getValue();
            }
            // Null counts as length 0; "abc" gives 3 > 0, true, while "" gives false.
            fieldTextNotEmpty = (fieldTextValue != null ? fieldTextValue.length() : 0) > 0;
        } else {
            fieldTextNotEmpty = false;
        }
        long headerDirtyFlags = dirtyFlags & 0xeaL;
        // Header shows only when email data is missing and password text is non-empty; no email
        // value with password "abc" shows it, while any email value hides it whatever the
        // password.
        boolean headerVisible = headerDirtyFlags != 0L ? emailInputMissing != 0 ? fieldTextNotEmpty : false : false;
        if (headerDirtyFlags != 0L) {
            ViewBindings.setVisibleOrInvisible(this.headerImage, headerVisible);
        }
        // Flag 0x80 is only set by invalidateAll, so the listeners are attached on a full rebind
        if ((dirtyFlags & 0x80L) != 0L) {
            SaveStateBindings.setClickListenerSafe(this.next, clickListener, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordValue, null, null, null, passwordTextListener);
            AppCompatCheckBox checkboxAccept = this.checkboxAccept;
            // The terms text is loaded from a string resource and passed to setHtmlText on each
            // full refresh.
            ViewBindings.setHtmlText(checkboxAccept, checkboxAccept.getResources().getString(StringRes.registration_terms_of_service));
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxAccept, null, termsCheckedListener);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTerms, emailInputText);
            ViewBindings.setVisibleOrGone(this.textTerms, emailInputVisible);
            // The password field's activated state follows whether the email data has a value.
            ViewStateKt.setViewActivated(this.passwordValue, emailInputVisible);
        }
        if ((dirtyFlags & 0xa8L) != 0L) {
            // The adapter leaves the view alone when its content already matches, which stops
            // passwordTextListener's write-back from looping.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordValue, fieldTextValue);
        }
        if ((dirtyFlags & 0x91L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textError, passwordInputText);
            ViewBindings.setVisibleOrGone(this.textError, passwordInputVisible);
            // The checkbox's activated state follows the password data, not the terms flow.
            ViewStateKt.setViewActivated(this.checkboxAccept, passwordInputVisible);
        }
        if ((dirtyFlags & 0xa4L) != 0L) {
            // The adapter only writes when the checked state differs, so an echo of
            // termsCheckedListener's own write ends here.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxAccept, termsChecked);
        }
    }
}
