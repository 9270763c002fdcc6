/*
 * Connects a sign-in form to a LoginViewModel. The form shows error text from the UI state, shows
 * buttonRow only while the errors flag is true, and styles the positive button from the save
 * state. Both text inputs are kept in sync with the model's login and password LiveData in both
 * directions. executeBindings registers each LiveData in one of five observable slots, and
 * onFieldChange maps slots 0 to 4 back onto dirty bits 1, 2, 4, 8 and 16. Edits flow into the
 * model through inverse listeners, and button taps call the model's positive or negative handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.flags.ErrorMessages;
import app.login.LoginViewModel;
import pl.fenrira.core.models.SaveState;
import pl.fenrira.core.ui.views.NavigationView2;
import pl.fenrira.core.utils.UiState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class SsoMethodsBinding extends FormBinding2 implements ClickHandler.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits 1, 2, 4, 8 and 16 stand for errors, UI state, save state, login input and password
     * input. Bit 32 means the model was replaced and bit 64 means a full rebind. Each section in
     * executeBindings tests its own bit together with 32 and 64; for example, errors use 0x61.
     */
    private long dirtyFlags = -1;

    private final View.OnClickListener secondClickListener;

    private final View.OnClickListener firstClickListener;

    private final LinearLayoutCompat buttonRow;

    /**
     * Two-way path for autoCompleteInput: each edit writes the field's text into the model's login
     * LiveData. Without a model or that LiveData, the edit stays only in the view.
     */
    private androidx.databinding.InverseBindingListener signInStateCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String password = TextViewBindingAdapter.getTextString(autoCompleteInput);

            LoginViewModel model = SsoMethodsBinding.this.model;

            if (model != null) {
                androidx.lifecycle.MutableLiveData<String> passwordState = model.getLoginInput();
                if (passwordState != null) {
                    passwordState.setValue(password);
                }
            }
        }
    };

    /**
     * Same path for textInput, which feeds the model's password LiveData.
     */
    private androidx.databinding.InverseBindingListener titleStateCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String password = TextViewBindingAdapter.getTextString(textInput);

            LoginViewModel model = SsoMethodsBinding.this.model;

            if (model != null) {
                androidx.lifecycle.MutableLiveData<String> passwordState2 = model.getPasswordInput();

                if (passwordState2 != null) {
                    passwordState2.setValue(password);
                }
            }
        }
    };

    private final LinearLayout rootLayout;

    private final AppCompatTextView titleText2;

    public SsoMethodsBinding(
        androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * All five observer callbacks follow one rule: only a whole-value change (_all) sets the
     * matching bit and returns true, which makes the base class schedule a rebind.
     */
    private boolean onChangeErrors(LiveData<Boolean> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 1l;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoginInput(androidx.lifecycle.MutableLiveData<String> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 8l;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePasswordInput(androidx.lifecycle.MutableLiveData<String> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 16l;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSaveState(LiveData<SaveState> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 4l;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(LiveData<UiState> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 2l;
            }
            return true;
        }
        return false;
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
            dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // These slot numbers must match the indices passed to updateLiveDataRegistration in
        // executeBindings, or a change would set the wrong bit.
        switch (index) {
            case 0:
                return onChangeErrors((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeState((LiveData<UiState>) object, fieldId);
            case 2:
                return onChangeSaveState((LiveData<SaveState>) object, fieldId);
            case 3:
                return onChangeLoginInput((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 4:
                return onChangePasswordInput((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Id 2 is the handler on positiveButton and id 1 the one on negativeButton. Without a
        // model, a tap does nothing.
        switch (sourceId) {
            case 2: {

                LoginViewModel viewModel = model;

                if (viewModel != null) {
                    viewModel.onPositiveClick();
                }
                break;
            }
            case 1: {

                LoginViewModel viewModel1 = model;

                if (viewModel1 != null) {
                    viewModel1.onNegativeClick();
                }
                break;
            }
        }
    }

    @Override
    public void setModel(LoginViewModel Model) {
        this.model = Model;
        synchronized (this) {
            // Bit 32 is part of every section mask, so a new model re-registers all five LiveData
            // and refreshes every bound view.
            dirtyFlags |= 32;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshot and clear under the lock, so LiveData updates or edits arriving during this
            // pass keep their bits for the next one.
            this.dirtyFlags = 0;
        }
        LiveData<Boolean> Errors = null;
        boolean ErrorsGetValue = false;

        String titleStateGetValue = null;

        String passwordStateGetValue = null;
        LoginViewModel Model = model;

        LiveData<UiState> State = null;
        LiveData<SaveState> SavedState = null;
        SaveState signInStateGetValue = null;
        androidx.lifecycle.MutableLiveData<String> loginInput = null;
        androidx.lifecycle.MutableLiveData<String> passwordInput = null;

        java.lang.CharSequence stateGetValue2 = null;
        boolean subtitleStateVisible = false;
        boolean DialogsisEmpty1 = false;

        java.lang.CharSequence stateGetValue = null;

        // Mask 0x7f matches any bit. The inner masks then pick only the sections that a given bit
        // affects.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {

                if (Model != null) {
                    Errors = Model.getErrors();
                }
                // Registering slot 0 replaces the LiveData it watched before, so after a model
                // swap the old model no longer triggers rebinds.
                updateLiveDataRegistration(0, Errors);


                // safeUnbox turns a null value or a missing LiveData into false, which hides
                // buttonRow.
                ErrorsGetValue = ViewDataBinding.safeUnbox(Errors != null ? Errors.getValue() : null);
            }

            if ((dirtyFlags & 0x62L) != 0) {

                if (Model != null) {
                    State = Model.getState();
                }
                updateLiveDataRegistration(1, State);

                UiState stateGetValue3 = null;


                stateGetValue3 = State != null ? State.getValue() : null;

                // Both texts come from the same UiState, but only the main description decides
                // visibility. A null description hides titleText2, while titleText still receives
                // the subtitle, which may itself be null.
                stateGetValue2 = ErrorMessages.describeErrorSubtitle(getRoot().getContext(), stateGetValue3);
                stateGetValue = ErrorMessages.describeError(getRoot().getContext(), stateGetValue3);


                subtitleStateVisible = stateGetValue != null;
                DialogsisEmpty1 = subtitleStateVisible;
            }
            if ((dirtyFlags & 0x64L) != 0) {

                if (Model != null) {

                    SavedState = Model.getSaveState();
                }
                updateLiveDataRegistration(2, SavedState);

                if (SavedState != null) {
                    signInStateGetValue = SavedState.getValue();
                }
            }

            if ((dirtyFlags & 0x68L) != 0) {

                if (Model != null) {

                    loginInput = Model.getLoginInput();
                }
                updateLiveDataRegistration(3, loginInput);

                if (loginInput != null) {
                    titleStateGetValue = loginInput.getValue();
                }
            }

            if ((dirtyFlags & 0x70L) != 0) {

                if (Model != null) {

                    passwordInput = Model.getPasswordInput();
                }
                updateLiveDataRegistration(4, passwordInput);

                if (passwordInput != null) {
                    passwordStateGetValue = passwordInput.getValue();
                }
            }
        }

        // Bit 64 alone attaches the click listeners and text watchers, so they are set up per full
        // rebind, not on every model or value change.
        if ((dirtyFlags & 0x40L) != 0) {

            positiveButton.setOnClickListener(secondClickListener);
            negativeButton.setOnClickListener(firstClickListener);
            // Only the last argument is given, so edits reach the model through the inverse
            // listener without before, on or after text callbacks.
            TextViewBindingAdapter.setTextWatcher(autoCompleteInput, null, null, null, signInStateCallback);
            TextViewBindingAdapter.setTextWatcher(textInput, null, null, null, titleStateCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {


            // The same sign-in string is passed for both label arguments, together with the latest
            // SaveState, which is null when there is no model or value, and a null last argument.
            SaveStateBindings.bindButtonState(positiveButton, positiveButton.getResources().getString(StringRes.action_sign_in_register), positiveButton.getResources().getString(StringRes.action_sign_in_register), signInStateGetValue, null);

        }
        if ((dirtyFlags & 0x61L) != 0) {


            ViewBindings.setVisibleOrGone(this.buttonRow, ErrorsGetValue);
        }
        // The UI state drives two views: titleText2 gets the main text and visibility, and
        // titleText gets the subtitle.
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.titleText2, stateGetValue);

            ViewBindings.setVisibleOrGone(titleText2, DialogsisEmpty1);


            TextViewBindingAdapter.setText(titleText, stateGetValue2);
        }
        // After an edit, the inverse listener updates the LiveData, which sets bit 8 and writes
        // the same value back here. The library's setText skips text equal to what is shown, which
        // breaks that loop.
        if ((dirtyFlags & 0x68L) != 0) {

            TextViewBindingAdapter.setText(autoCompleteInput, titleStateGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {


            TextViewBindingAdapter.setText(textInput, passwordStateGetValue);
        }
    }

    private SsoMethodsBinding(
        androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observable slots serve the five LiveData. Of the nine mapped views, slot 8 is found
        // through the id table below and the others by tag.
        super(bindingComponent, root, 5, (AppCompatButton) bindings[7], (AppCompatButton) bindings[6]
            , (NavigationView2) bindings[8]
            , (AppCompatTextView) bindings[3]
            , (AppCompatAutoCompleteTextView) bindings[4]
            , (TextInputEditText) bindings[5]
        );
        positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.buttonRow = (LinearLayoutCompat) bindings[1];
        this.buttonRow.setTag(null);
        this.titleText2 = (AppCompatTextView) bindings[2];
        this.titleText2.setTag(null);
        this.titleText.setTag(null);
        this.autoCompleteInput.setTag(null);
        this.textInput.setTag(null);
        setRootTag(root);
        // Ids 2 and 1 select the positive and negative cases in onClick. These handlers are
        // created once and attached in executeBindings under bit 64.
        this.secondClickListener = new ClickHandler(this, 2);

        this.firstClickListener = new ClickHandler(this, 1);

        // Replaces the initial -1 with bit 64. Every section mask includes 64, so the first pass
        // wires the listeners and reads every LiveData.
        invalidateAll();
    }

    static {
        // Lets mapBindings place the view with id sso_methods in slot 8, which the constructor
        // casts to NavigationView2.
        sViewsWithIds.put(ResourceIds.sso_methods, 8);
    }
}
