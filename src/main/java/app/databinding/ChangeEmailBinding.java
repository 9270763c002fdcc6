/*
 * Binds a change-email form to a SettingsViewModel2. Seven view-model flows are observed in slots
 * 0 to 6, and their values are copied into three edit fields, a subtitle and three error labels.
 * Text typed into the fields flows back through three inverse listeners. Each observed slot i owns
 * dirty bit 1<<i, the view model owns bit 0x80 and a full refresh owns bit 0x100; executeBindings
 * snapshots and clears these bits under the object lock and recomputes only the sections whose
 * masks they hit. The save and cancel buttons reach submitEmailChange and cancelEmailChange
 * through numbered click handlers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import accountui.AccountSettingsUiState;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import callback.ClickHandler;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2;
import pl.fenrira.core.ui.interfaces.TextProvider;
import app.resources.BindingVariables;
import app.resources.BoolRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ChangeEmailBinding extends SettingsFormBinding4 implements ClickHandler.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views found by resource id to slots 11 to 18 of the bindings array; mapBindings fills
     * slots 0 to 10 without this table.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.switcher, 11);
        sViewsWithIds.put(ResourceIds.old_email_label, 12);
        sViewsWithIds.put(ResourceIds.password_label, 13);
        sViewsWithIds.put(ResourceIds.new_email_label, 14);
        sViewsWithIds.put(ResourceIds.confirm_email_label, 15);
        sViewsWithIds.put(ResourceIds.current_email_flow, 16);
        sViewsWithIds.put(ResourceIds.flow_main, 17);
        sViewsWithIds.put(ResourceIds.change_email_text_1, 18);
    }

    /**
     * Taken from slot 0 and kept only so its tag can be cleared in the constructor.
     */
    private final NestedScrollView rootScrollView;

    // listeners
    private final View.OnClickListener primaryClickListener;

    private final View.OnClickListener secondaryClickListener;

    /**
     * Inverse listener for nameEdit. It copies the typed text into getConfirmEmailInput(), the
     * same flow that executeBindings writes back into nameEdit through slot 2, so the two form a
     * two-way pair. If there is no view model or the flow is null, the edit is dropped.
     */
    private InverseBindingListener currentEmailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String value = TextViewBindingAdapter.getTextString(nameEdit);

            final SettingsViewModel2 viewModel = ChangeEmailBinding.this.viewModel;
            final MutableStateFlow confirmEmail;
            if (viewModel != null && (confirmEmail = viewModel.getConfirmEmailInput()) != null) {
                confirmEmail.setValue(value);
            }
        }
    };
    /**
     * Two-way partner of slot 5: text typed into passwordEdit goes to getEmailInput(), which
     * executeBindings shows in passwordEdit.
     */
    private InverseBindingListener newEmailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String value = TextViewBindingAdapter.getTextString(passwordEdit);

            final SettingsViewModel2 viewModel = ChangeEmailBinding.this.viewModel;
            final MutableStateFlow newEmail;
            if (viewModel != null && (newEmail = viewModel.getEmailInput()) != null) {
                newEmail.setValue(value);
            }
        }
    };
    /**
     * Two-way partner of slot 4: text typed into emailEdit goes to getConfirmPasswordInput(),
     * which executeBindings shows in emailEdit.
     */
    private InverseBindingListener confirmEmailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String value = TextViewBindingAdapter.getTextString(emailEdit);

            final SettingsViewModel2 viewModel = ChangeEmailBinding.this.viewModel;
            final MutableStateFlow confirmPasswordInput;
            if (viewModel != null && (confirmPasswordInput = viewModel.getConfirmPasswordInput()) != null) {
                confirmPasswordInput.setValue(value);
            }
        }
    };

    /**
     * Bits 0 to 6 mark the observed flows, 0x80 marks the view model and 0x100 marks a full
     * refresh. Starting at -1 keeps hasPendingBindings true until the constructor's invalidateAll
     * replaces the value with 0x100.
     */
    private long dirtyFlags = -1;

    public ChangeEmailBinding(DataBindingComponent bindingComponent, View root) {
        // Requests 19 slots: slots 0 to 10, plus the eight id-mapped views at 11 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ChangeEmailBinding(DataBindingComponent bindingComponent,
                               View root,
                               Object[] bindings) {
        // The 7 is the number of observable slots, matching the seven cases in onFieldChange and
        // the seven registrations in executeBindings.
        super(bindingComponent, root, 7,
            (AppCompatButton) bindings[10],
            (AppCompatButton) bindings[8],
            (AppCompatTextView) bindings[18],
            (AppCompatTextView) bindings[9],
            (AppCompatEditText) bindings[6],
            (AppCompatTextView) bindings[7],
            (AppCompatTextView) bindings[15],
            (AppCompatTextView) bindings[3],
            (Flow) bindings[16],
            (Flow) bindings[17],
            (AppCompatEditText) bindings[4],
            (AppCompatTextView) bindings[5],
            (AppCompatTextView) bindings[14],
            (AppCompatTextView) bindings[1],
            (AppCompatTextView) bindings[12],
            (AppCompatEditText) bindings[2],
            (AppCompatTextView) bindings[13],
            (ViewSwitcher) bindings[11]);

        // Clears the tags left on the bound views once mapBindings has located them.
        this.saveButton.setTag(null);
        this.cancelButton.setTag(null);
        this.subtitleView.setTag(null);
        this.nameEdit.setTag(null);
        this.nameLabel.setTag(null);
        this.emailError.setTag(null);
        this.rootScrollView = (NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.passwordEdit.setTag(null);
        this.passwordLabel.setTag(null);
        this.confirmError.setTag(null);
        this.emailEdit.setTag(null);

        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);

        // These ids are the ones onClick switches on: 2 submits and 1 cancels.
        this.primaryClickListener = new ClickHandler(this, 2);
        this.secondaryClickListener = new ClickHandler(this, 1);

        // Schedules the first full pass, which attaches the listeners and gives every view its
        // initial value.
        invalidateAll();
    }

    // ----------------------------------------------------------------
    // property invalidation lifecycle

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the initial -1, means executeBindings still has work to do.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them. 0x100 alone is enough, because every
            // section mask includes it, so one pass recomputes everything and rewires the
            // listeners.
            dirtyFlags = 0x100L;
        }

        requestRebind();
    }

    // ----------------------------------------------------------------
    // dirty flag tracking & setVariable

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateStateFlowRegistration in executeBindings, and
        // each case sets bit 1<<slot. An unknown slot returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 -> {
                return onOldEmailChanged((StateFlow) object, fieldId);
            }
            case 1 -> {
                return onSwitcherChanged((StateFlow) object, fieldId);
            }
            case 2 -> {
                return onNewEmailChanged((MutableStateFlow) object, fieldId);
            }
            case 3 -> {
                return onTitleChanged((StateFlow) object, fieldId);
            }
            case 4 -> {
                return onCurrentEmailChanged((MutableStateFlow) object, fieldId);
            }
            case 5 -> {
                return onPasswordChanged((MutableStateFlow) object, fieldId);
            }
            case 6 -> {
                return onConfirmEmailChanged((StateFlow) object, fieldId);
            }
        }

        return false;
    }

    /**
     * Slot 1 (login errors) sets bit 2. Only whole-object notifications (BindingVariables.all)
     * count; any other field id returns false, so the base binding schedules no rebind.
     */
    private boolean onSwitcherChanged(StateFlow stateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 3 (form state) sets bit 8, which refreshes the subtitle and confirmError.
     */
    private boolean onTitleChanged(StateFlow stateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 4 (confirm password input) sets bit 16, which refreshes emailEdit.
     */
    private boolean onCurrentEmailChanged(MutableStateFlow mutableStateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 5 (email input) sets bit 32, which refreshes passwordEdit.
     */
    private boolean onPasswordChanged(MutableStateFlow mutableStateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 32L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 2 (confirm email input) sets bit 4, which refreshes nameEdit.
     */
    private boolean onNewEmailChanged(MutableStateFlow mutableStateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 6 (password errors) sets bit 64, which refreshes nameEdit's activation and nameLabel.
     */
    private boolean onConfirmEmailChanged(StateFlow stateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 64L;
            }
            return true;
        }

        return false;
    }

    /**
     * Slot 0 (account errors) sets bit 1, which refreshes emailError and emailEdit's activation.
     */
    private boolean onOldEmailChanged(StateFlow stateFlow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }

        return false;
    }

    /**
     * Accepts only the viewModel variable; any other id returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((SettingsViewModel2) value);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    // ----------------------------------------------------------------
    // user interaction

    @Override
    public final void onClick(int id, View view) {
        // The id comes from the ClickHandler built in the constructor. Other ids do nothing, and a
        // click that arrives before a view model is set is ignored.
        switch (id) {
            case 1 -> {
                final SettingsViewModel2 viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.cancelEmailChange();
                }
            }
            case 2 -> {
                final SettingsViewModel2 viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.submitEmailChange();
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // view model binding

    @Override
    public void setViewModel(SettingsViewModel2 viewModel) {
        // The model is stored before the bit is set, so the pass that requestRebind schedules
        // reads the new model. Bit 0x80 is in every section mask, so all seven flows are re-read
        // and re-registered against it.
        this.viewModel = viewModel;

        synchronized (this) {
            dirtyFlags |= 128L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // dirty flag snapshot
        long dirtyFlags;
        // Takes a snapshot and clears it under the lock. A flow change that arrives during this
        // pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Read once, so the whole pass uses one view model even if setViewModel runs meanwhile.
        final SettingsViewModel2 viewModel = this.viewModel;

        // pre-compute values
        String emailAddress = null;
        // These defaults stand for "no model or no value". Each one is applied to a view only
        // under the same mask that computed it, so a skipped section never overwrites a view with
        // a default.
        boolean hasAccountError = false;
        CharSequence accountErrorText = null;
        String currentEmail = null;
        String confirmText = null;
        String confirmPassword = null;
        String newEmail = null;
        boolean hasPasswordError = false;
        CharSequence passwordErrorText = null;
        boolean hasLoginError = false;
        CharSequence loginErrorText = null;

        // 0x1ff covers all nine bits.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // read state flow values
            if ((dirtyFlags & 0x181L) != 0) {
                // Mask 0x181 means a refresh, a view-model change or slot 0. Example: if only the
                // login errors flow emits, the flags are 0x2, this block is skipped and only the
                // 0x182 blocks run.
                final StateFlow accountErrorsFlow = viewModel != null ?
                    viewModel.getAccountErrorsFlow() : null;
                // Registering under slot 0 ties later emissions of this flow to onFieldChange case
                // 0, replacing whatever slot 0 observed before.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, accountErrorsFlow);
                final TextProvider accountErrorVal =
                    accountErrorsFlow != null ?
                        (TextProvider) accountErrorsFlow.getValue() : null;

                // read derived values
                hasAccountError = accountErrorVal != null;
                if (accountErrorVal != null) {
                    // A non-null error value resolves its text against the root view's context. A
                    // null value means no error, so the text stays null and the label is hidden.
                    accountErrorText = accountErrorVal.getText(getRoot().getContext());
                }
            }

            // Mask 0x182 means a refresh, a view-model change or slot 1.
            if ((dirtyFlags & 0x182L) != 0) {
                final StateFlow loginErrorsFlow = viewModel != null ?
                    viewModel.getLoginErrorsFlow() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, loginErrorsFlow);
                final TextProvider loginErrorVal =
                    loginErrorsFlow != null ?
                        (TextProvider) loginErrorsFlow.getValue() : null;

                hasLoginError = loginErrorVal != null;
                if (loginErrorVal != null) {
                    loginErrorText = loginErrorVal.getText(getRoot().getContext());
                }
            }

            // Mask 0x184: slot 2 feeds nameEdit, and nameEdit's inverse listener writes edits back
            // to this same flow.
            if ((dirtyFlags & 0x184L) != 0) {
                final MutableStateFlow confirmEmailFlow = viewModel != null ?
                    viewModel.getConfirmEmailInput() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, confirmEmailFlow);
                currentEmail = confirmEmailFlow != null ?
                    (String) confirmEmailFlow.getValue() : null;
            }

            // Mask 0x188: the slot 3 form state supplies the email address.
            if ((dirtyFlags & 0x188L) != 0) {
                final StateFlow formStateFlow = viewModel != null ?
                    viewModel.getFormState() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, formStateFlow);
                final AccountSettingsUiState formVal =
                    formStateFlow != null ?
                        (AccountSettingsUiState) formStateFlow.getValue() : null;

                // read derived values
                if (formVal != null) {
                    emailAddress = formVal.getEmailAddress();
                }

                // This string is formatted even when there is no form state; in that case the
                // format argument is null.
                confirmText = this.subtitleView.getResources().getString(StringRes.change_email_confirm_2, emailAddress);
            }

            // Mask 0x190: slot 4 feeds emailEdit.
            if ((dirtyFlags & 0x190L) != 0) {
                final MutableStateFlow confirmPasswordInputFlow =
                    viewModel != null ?
                        viewModel.getConfirmPasswordInput() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, confirmPasswordInputFlow);
                confirmPassword = confirmPasswordInputFlow ==
                    null ? null : (String) confirmPasswordInputFlow.getValue();
            }

            // Mask 0x1a0: slot 5 feeds passwordEdit.
            if ((dirtyFlags & 0x1a0L) != 0) {
                final MutableStateFlow newEmailFlow = viewModel != null ?
                    viewModel.getEmailInput() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, newEmailFlow);
                newEmail = newEmailFlow != null ?
                    (String) newEmailFlow.getValue() : null;
            }

            // Mask 0x1c0: the slot 6 error state drives nameEdit and nameLabel.
            if ((dirtyFlags & 0x1c0L) != 0) {
                final StateFlow passwordErrorsFlow = viewModel != null ?
                    viewModel.getPasswordErrorsFlow() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 6, passwordErrorsFlow);
                final TextProvider passwordErrorVal =
                    passwordErrorsFlow != null ?
                        (TextProvider) passwordErrorsFlow.getValue() : null;

                // read derived values
                if (passwordErrorVal != null) {
                    passwordErrorText = passwordErrorVal.getText(getRoot().getContext());
                }

                hasPasswordError = passwordErrorVal != null;
            }
        }

        // wire listeners
        if ((dirtyFlags & 0x100L) != 0) {
            // Runs only on a full refresh, not on setViewModel. The listeners read this.viewModel
            // when they fire, so they need no rewiring when the model changes.
            this.saveButton.setOnClickListener(primaryClickListener);
            // The third argument comes from a boolean resource read at bind time.
            SaveStateBindings.setClickListenerSafe(
                this.cancelButton, secondaryClickListener,
                this.cancelButton.getResources().getBoolean(BoolRes.should_hide_keyboard_on_submit)
            );
            // Only the after-change callback is set. It fires the inverse listener, so typed text
            // reaches the matching input flow.
            TextViewBindingAdapter.setTextWatcher(nameEdit, null, null, null, currentEmailListener);
            TextViewBindingAdapter.setTextWatcher(passwordEdit, null, null, null, newEmailListener);
            TextViewBindingAdapter.setTextWatcher(emailEdit, null, null, null, confirmEmailListener);
        }

        // apply texts
        if ((dirtyFlags & 0x188L) != 0) {
            // Uses the same 0x188 mask as the block that computed confirmText and emailAddress.
            TextViewBindingAdapter.setText(subtitleView, confirmText);
            TextViewBindingAdapter.setText(confirmError, emailAddress);
        }

        if ((dirtyFlags & 0x184L) != 0) {
            // TextViewBindingAdapter.setText leaves the field alone when its text already matches.
            // An echo of the user's own typing through the flow therefore does not reset the field
            // or loop back through the listener.
            TextViewBindingAdapter.setText(nameEdit, currentEmail);
        }

        // apply activate / visibility
        if ((dirtyFlags & 0x1c0L) != 0) {
            // The activated state and the label's visibility both follow hasPasswordError, so the
            // label shows only while an error value is present.
            ViewStateKt.setViewActivated(nameEdit, hasPasswordError);
            TextViewBindingAdapter.setText(nameLabel, passwordErrorText);
            ViewBindings.setVisibleOrGone(nameLabel, hasPasswordError);
        }

        // Slot 0 errors go to emailError and mark emailEdit.
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(emailError, accountErrorText);
            ViewBindings.setVisibleOrGone(emailError, hasAccountError);
            ViewStateKt.setViewActivated(emailEdit, hasAccountError);
        }

        if ((dirtyFlags & 0x1a0L) != 0) {
            TextViewBindingAdapter.setText(passwordEdit, newEmail);
        }

        // Slot 1 errors mark passwordEdit and go to passwordLabel.
        if ((dirtyFlags & 0x182L) != 0) {
            ViewStateKt.setViewActivated(passwordEdit, hasLoginError);
            TextViewBindingAdapter.setText(passwordLabel, loginErrorText);
            ViewBindings.setVisibleOrGone(passwordLabel, hasLoginError);
        }

        if ((dirtyFlags & 0x190L) != 0) {
            // Slot 4 input is shown in emailEdit, whose edits return to the same flow.
            TextViewBindingAdapter.setText(emailEdit, confirmPassword);
        }
    }
}
