/*
 * Concrete data binding that keeps a registration form in step with four validator providers and a
 * RegisterViewModel. Setters and observed StateFlows set bits in one dirtyFlags word, and a later
 * executeBindings pass takes and clears those bits and recomputes only the blocks whose masks they
 * hit. Each validator flow holds a TextProvider: a non-null value marks an error and supplies the
 * text to show. The view model's name and terms flows drive the text input and checkbox in both
 * directions, with two inverse listeners writing user edits back. The submit button calls
 * submitAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import callback.ClickHandler;
import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewStateKt;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewStateKt;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.utils.StartedStateFlow;

public class RegisterFormBinding14 extends RegisterFormBinding12 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids of views without binding expressions to slots 11–22 of the array built by
     * mapBindings. Slots 0–10 hold the tagged views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.flow_headers, 11);
        sViewsWithIds.put(ResourceIds.title, 12);
        sViewsWithIds.put(ResourceIds.description, 13);
        sViewsWithIds.put(ResourceIds.flow_main, 14);
        sViewsWithIds.put(ResourceIds.flow_login, 15);
        sViewsWithIds.put(ResourceIds.login_label, 16);
        sViewsWithIds.put(ResourceIds.flow_gender, 17);
        sViewsWithIds.put(ResourceIds.gender_label, 18);
        sViewsWithIds.put(ResourceIds.flow_gender_picker, 19);
        sViewsWithIds.put(ResourceIds.flow_date_picker, 20);
        sViewsWithIds.put(ResourceIds.birthdate_label, 21);
        sViewsWithIds.put(ResourceIds.flow_terms, 22);
    }
    /**
     * Root view taken from slot 0 of the mapped bindings.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Single listener for the submit button, created once in the constructor and attached when bit
     * 0x800 is processed.
     */
    private final View.OnClickListener clickListener;
    // Writes the edited text back to the view model
    private InverseBindingListener textCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String txt = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            RegisterViewModel registerViewModel = RegisterFormBinding14.this.registerViewModel;
            // If the view model or its name flow is not set yet, the edit is dropped. Otherwise
            // the flow's new value comes back through slot 5 as bit 0x20.
            if (registerViewModel != null) {
                StartedStateFlow nameField = registerViewModel.getNameField();
                if (nameField != null) {
                    nameField.setValue(txt);
                }
            }
        }
    };
    // Writes the checked state back to the view model
    private InverseBindingListener termsCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean check = termsCheckBox.isChecked();
            RegisterViewModel registerViewModel = RegisterFormBinding14.this.registerViewModel;
            // Same null handling as textCallback. A stored value comes back through slot 3 as bit
            // 0x8, which re-runs setChecked.
            if (registerViewModel != null) {
                StartedStateFlow termsField = registerViewModel.getTermsField();
                if (termsField != null) {
                    termsField.setValue(check);
                }
            }
        }
    };

    /**
     * Pending-work bits: 0x1–0x20 mean the flow observed at local slot 0–5 changed (bit 1 <<
     * slot), 0x40–0x400 mean a setter ran, and 0x800 means a full rebind. The initial -1 is
     * replaced by 0x800 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    public RegisterFormBinding14(DataBindingComponent component, View view) {
        // mapBindings fills a 23-entry array, slots 0–10 from layout tags and 11–22 from
        // sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 23, sIncludes, sViewsWithIds));
    }
    private RegisterFormBinding14(DataBindingComponent component, View view, Object[] bindings) {
        // 6 is the number of observable local fields, matching slots 0–5 used by
        // updateStateFlowRegistration and onFieldChange.
        super(component, view, 6
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (pl.fenrira.core.ui.views.DatePickerView2) bindings[6]
                , (androidx.appcompat.widget.AppCompatToggleButton) bindings[4]
                , (androidx.appcompat.widget.AppCompatToggleButton) bindings[5]
                , (androidx.appcompat.widget.AppCompatButton) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[20]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[17]
                , (pl.fenrira.core.ui.views.ToggleButtonGroup) bindings[19]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[11]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[15]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[14]
                , (androidx.constraintlayout.helper.widget.Flow) bindings[22]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.titleView.setTag(null);
        this.birthDatePicker.setTag(null);
        this.genderMaleToggle.setTag(null);
        this.genderFemaleToggle.setTag(null);
        this.submitButton.setTag(null);
        this.emailErrorView.setTag(null);
        this.passwordErrorView.setTag(null);
        this.nameInput.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.birthDateErrorView.setTag(null);
        this.termsCheckBox.setTag(null);
        setRootTag(view);
        // Callback id 1 is handed to ClickHandler, and onClick never reads it.
        clickListener = new ClickHandler(this, 1);
        // Sets 0x800, which every mask in executeBindings includes, so the first pass fills every
        // view.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change that arrives while views are updating
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DataProvider passwordValidator = this.passwordValidator;
        DataProvider emailValidator = this.emailValidator;
        DataProvider nameValidator = this.nameValidator;
        DataProvider phoneValidator = this.phoneValidator;
        RegisterViewModel registerViewModel = this.registerViewModel;
        // 0x844 means a full rebind, setter bit 0x40, or slot 2's flow emitting. Example: slot 2
        // changes, bit 0x4 is set, and 0x4 & 0x844 is non-zero, so only this block and its
        // matching apply step run.
        long passwordFlags = 0x844L & dirtyFlags;
        boolean hasPasswordError;
        CharSequence passwordErrorText;
        if (passwordFlags != 0L) {
            kotlinx.coroutines.flow.StateFlow passwordData;
            if (passwordValidator != null) {
                passwordData = passwordValidator.getData();
            } else {
                passwordData = null;
            }
            // Moves the slot 2 observer onto the current flow, or drops it when there is no
            // provider or no flow, so later emissions set bit 0x4.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 2, passwordData);
            TextProvider passwordValue;
            if (passwordData != null) {
                passwordValue = (TextProvider) passwordData.getValue();
            } else {
                passwordValue = null;
            }
            // A non-null TextProvider means there is an error. Null leaves no text and a false
            // flag.
            if (passwordValue != null) {
                hasPasswordError = true;
            } else {
                hasPasswordError = false;
            }
            // The text is resolved against the root view's context each pass, so it follows the
            // current resources.
            passwordErrorText = passwordValue != null ? passwordValue.getText(getRoot().getContext()) : null;
        } else {
            passwordErrorText = null;
            hasPasswordError = false;
        }
        // 0x882 means a full rebind, setter bit 0x80, or slot 1's flow. It uses the same register,
        // read and flag steps as the block above.
        long emailFlags = 0x882L & dirtyFlags;
        CharSequence emailErrorText;
        boolean hasEmailError;
        if (emailFlags != 0L) {
            kotlinx.coroutines.flow.StateFlow emailData;
            if (emailValidator != null) {
                emailData = emailValidator.getData();
            } else {
                emailData = null;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, emailData);
            TextProvider emailValue;
            if (emailData != null) {
                emailValue = (TextProvider) emailData.getValue();
            } else {
                emailValue = null;
            }
            emailErrorText = emailValue != null ? emailValue.getText(getRoot().getContext()) : null;
            if (emailValue != null) {
                hasEmailError = true;
            } else {
                hasEmailError = false;
            }
        } else {
            hasEmailError = false;
            emailErrorText = null;
        }
        // 0x910 means a full rebind, setter bit 0x100, or slot 4's flow.
        long nameFlags = dirtyFlags & 0x910L;
        boolean hasNameError;
        CharSequence nameErrorText;
        if (nameFlags != 0L) {
            kotlinx.coroutines.flow.StateFlow nameData;
            if (nameValidator != null) {
                nameData = nameValidator.getData();
            } else {
                nameData = null;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 4, nameData);
            TextProvider nameValue;
            if (nameData != null) {
                nameValue = (TextProvider) nameData.getValue();
            } else {
                nameValue = null;
            }
            if (nameValue != null) {
                hasNameError = true;
            } else {
                hasNameError = false;
            }
            nameErrorText = nameValue != null ? nameValue.getText(getRoot().getContext()) : null;
        } else {
            nameErrorText = null;
            hasNameError = false;
        }
        // 0xa01 means a full rebind, setter bit 0x200, or slot 0's flow.
        long phoneFlags = dirtyFlags & 0xa01L;
        CharSequence phoneErrorText;
        boolean hasPhoneError;
        if (phoneFlags != 0L) {
            kotlinx.coroutines.flow.StateFlow phoneData;
            if (phoneValidator != null) {
                phoneData = phoneValidator.getData();
            } else {
                phoneData = null;
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, phoneData);
            TextProvider phoneValue;
            if (phoneData != null) {
                phoneValue = (TextProvider) phoneData.getValue();
            } else {
                phoneValue = null;
            }
            if (phoneValue != null) {
                hasPhoneError = true;
            } else {
                hasPhoneError = false;
            }
            phoneErrorText = phoneValue != null ? phoneValue.getText(getRoot().getContext()) : null;
        } else {
            phoneErrorText = null;
            hasPhoneError = false;
        }
        boolean termsChecked;
        String nameText;
        // 0xc28 covers a full rebind, a new view model (0x400), and either view-model flow (0x8
        // for terms, 0x20 for name). The inner masks 0xc08 and 0xc20 split them, so a name edit
        // does not re-read the terms flow.
        if ((dirtyFlags & 0xc28L) != 0L) {
            if ((dirtyFlags & 0xc08L) != 0L) {
                StartedStateFlow termsField;
                if (registerViewModel != null) {
                    termsField = registerViewModel.getTermsField();
                } else {
                    termsField = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, termsField);
                // safeUnbox turns a missing field or a null value into false.
                termsChecked = ViewDataBinding.safeUnbox(termsField != null ? (Boolean) termsField.getValue() : null);
            } else {
                termsChecked = false;
            }
            if ((dirtyFlags & 0xc20L) != 0L) {
                StartedStateFlow nameField;
                if (registerViewModel != null) {
                    nameField = registerViewModel.getNameField();
                } else {
                    nameField = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, nameField);
                if (nameField != null) {
                    nameText = (String) nameField.getValue();
                } else {
                    nameText = null;
                }
            } else {
                nameText = null;
            }
        } else {
            termsChecked = false;
            nameText = null;
        }
        // Each apply step reuses its block's mask, so the default nulls and falses above are
        // written only when that block actually computed values.
        if (nameFlags != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, nameErrorText);
            ViewBindings.setVisibleOrGone(this.titleView, hasNameError);
            ViewStateKt.setViewActivated(this.birthDatePicker, hasNameError);
        }
        if (passwordFlags != 0L) {
            ViewStateKt.setViewActivated(this.genderMaleToggle, hasPasswordError);
            ViewStateKt.setViewActivated(this.genderFemaleToggle, hasPasswordError);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailErrorView, passwordErrorText);
            ViewBindings.setVisibleOrGone(this.emailErrorView, hasPasswordError);
        }
        // Runs only on a full rebind. The listeners and the HTML terms label depend on no
        // variable, so they are attached once instead of on every change.
        if ((0x800L & dirtyFlags) != 0L) {
            SaveStateBindings.setClickListenerSafe(this.submitButton, this.clickListener, true);
            // textCallback fires after each text change and pushes the text into the view model's
            // name flow.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, textCallback);
            AppCompatCheckBox termsCheckBox = this.termsCheckBox;
            ViewBindings.setHtmlText(termsCheckBox, termsCheckBox.getResources().getString(StringRes.registration_terms_of_service));
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.termsCheckBox, null, termsCallback);
        }
        if (emailFlags != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordErrorView, emailErrorText);
            ViewBindings.setVisibleOrGone(this.passwordErrorView, hasEmailError);
            ViewStateKt.setViewActivated(this.nameInput, hasEmailError);
        }
        // This writes back the name that textCallback just pushed. TextViewBindingAdapter.setText
        // skips text equal to what is shown, which stops a loop with the watcher.
        if ((dirtyFlags & 0xc20L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, nameText);
        }
        if (phoneFlags != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthDateErrorView, phoneErrorText);
            ViewBindings.setVisibleOrGone(this.birthDateErrorView, hasPhoneError);
            ViewStateKt.setViewActivated(this.termsCheckBox, hasPhoneError);
        }
        // CompoundButtonBindingAdapter.setChecked changes nothing when the box already has that
        // state, so an echo from termsCallback does not re-fire it.
        if ((dirtyFlags & 0xc08L) != 0L) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.termsCheckBox, termsChecked);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including a lone 0x800, means a pass is still pending.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x800 alone already selects every block in
                // executeBindings.
                dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // Slot numbers match the updateStateFlowRegistration calls, and each handler sets bit 1 <<
        // slot. An unknown slot returns false, so nothing is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeEmailValue((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 1 :
                return onChangeBirthdateValue((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 2 :
                return onChangeGenderValue((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 3 :
                return onChangeTermsChecked((StartedStateFlow) object, fieldId);
            case 4 :
                return onChangeTermsValue((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 5 :
                return onChangeNameText((StartedStateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmailValue(kotlinx.coroutines.flow.StateFlow EmailValue, int fieldId) {
        // Only a whole-value change (BindingVariables.all) counts. Any other field id returns
        // false and sets no bit.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBirthdateValue(kotlinx.coroutines.flow.StateFlow BirthdateValue, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGenderValue(kotlinx.coroutines.flow.StateFlow GenderValue, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTermsChecked(StartedStateFlow checked, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTermsValue(kotlinx.coroutines.flow.StateFlow TermsValue, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameText(StartedStateFlow text, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, java.lang.Object variable) {
        // Returns false for variable ids this layout does not declare, so the caller can tell the
        // value was not taken.
        boolean variableSet = true;
        if (BindingVariables.nameValidator == variableId) {
            setNameValidator((DataProvider) variable);
        }
        else if (BindingVariables.passwordValidator == variableId) {
            setPasswordValidator((DataProvider) variable);
        }
        else if (BindingVariables.emailValidator == variableId) {
            setEmailValidator((DataProvider) variable);
        }
        else if (BindingVariables.phoneValidator == variableId) {
            setPhoneValidator((DataProvider) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setViewModel((RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        // The clicked view is ignored, and a click before a view model is set does nothing.
        RegisterViewModel viewModel = this.registerViewModel;
        if (viewModel != null) {

            viewModel.submitAll();
        }
    }


    /**
     * Each setter stores its value, sets one bit from 0x40 to 0x400 that executeBindings tests,
     * notifies listeners of the variable id, then requests a rebind that runs later.
     */
    @Override
    public void setEmailValidator(DataProvider EmailValidator) {
        this.nameValidator = EmailValidator;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BindingVariables.emailValidator);
        super.requestRebind();
    }
    @Override
    public void setNameValidator(DataProvider NameValidator) {
        this.passwordValidator = NameValidator;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.nameValidator);
        super.requestRebind();
    }
    @Override
    public void setPasswordValidator(DataProvider PasswordValidator) {
        this.emailValidator = PasswordValidator;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BindingVariables.passwordValidator);
        super.requestRebind();
    }
    @Override
    public void setPhoneValidator(DataProvider PhoneValidator) {
        this.phoneValidator = PhoneValidator;
        synchronized(this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BindingVariables.phoneValidator);
        super.requestRebind();
    }
    @Override
    public void setViewModel(RegisterViewModel ViewModel) {
        // Bit 0x400 falls in both the 0xc08 and 0xc20 masks, so both view-model flows are re-read
        // and slots 3 and 5 are re-registered on the new model.
        this.registerViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
}
