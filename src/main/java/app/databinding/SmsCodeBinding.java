/*
 * Binds the SMS code step. The title shows a formatted string holding the forward phone number's
 * address, taken from the view model's UI state flow. The code input is two-way bound to the view
 * model's verificationCodeState. setViewModel raises 0x4, and the next executeBindings registers
 * both flows as observed slots 0 and 1. Each later emission goes through onFieldChange, which
 * raises 0x1 or 0x2, and the binding then rebinds. smsListener, installed on the initial bind,
 * copies every edit of the input back into the code flow.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.register.VerificationUiState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.verification.PhoneNumber;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;
import pl.fenrira.core.utils.StartedStateFlow;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SmsCodeBinding extends RegisterFormBinding3 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 3 to 9 are found by id. Slots 0 to 2 (scroll root, input and title) come from layout
   * tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private final ScrollView scrollRoot;

  /**
   * Called after the input text changes. It reads the current text and writes it into the code
   * flow. If the view model or the flow is null, the edit is not stored anywhere.
   */
  private androidx.databinding.InverseBindingListener smsListener = new androidx.databinding.InverseBindingListener()
  {
    @Override
    public void onChange() {
      // Inverse of viewModel.verificationCodeState.value
      String viewModelVerificationCodeStateValue = TextViewBindingAdapter.getTextString(inputText);
      RegisterViewModel2 viewModel = mViewModel;
      if (viewModel != null) {
        StartedStateFlow viewModelVerificationCodeState = viewModel.getVerificationCodeState();
        if (viewModelVerificationCodeState != null) {
          // The flow's emission then causes a rebind that sets the same string back into the
          // input. TextViewBindingAdapter.setText skips text that has not changed, so the cursor
          // is not reset.
          viewModelVerificationCodeState.setValue(viewModelVerificationCodeStateValue);
        }
      }
    }
  };

  // 0x1: verification code, 0x2: verification UI state, 0x4: view model, 0x8: initial bind
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(ResourceIds.input_sms_code_error, 3);
    sViewsWithIds.put(ResourceIds.flow_input_sms_code, 4);
    sViewsWithIds.put(ResourceIds.next, 5);
    sViewsWithIds.put(ResourceIds.next_method, 6);
    sViewsWithIds.put(ResourceIds.change_phone_number, 7);
    sViewsWithIds.put(ResourceIds.flow_buttons, 8);
    sViewsWithIds.put(ResourceIds.flow_main, 9);
  }

  public SmsCodeBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 passes both the 0xd and 0xe masks and also installs the text watcher, so a full rebind
      // refreshes everything.
      mDirtyFlags = 8;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
    // Local ids 0 and 1 match the slots used by updateStateFlowRegistration in executeBindings.
    // The constructor reserves exactly these two.
    case 0:
      return onSmsCodeChanged((StartedStateFlow) object, fieldId);
    case 1:
      return onStatusChanged((StateFlow) object, fieldId);
    default:
      return false;
    }
  }
  private boolean onSmsCodeChanged(StartedStateFlow smsCode, int fieldId) {
    switch (fieldId) {
      // The flows report only whole-value changes; any other field id is ignored and returns
      // false.
      case BindingVariables._all: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }    }
    return false;
  }
  private boolean onStatusChanged(StateFlow status, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((RegisterViewModel2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(RegisterViewModel2 ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    RegisterViewModel2 viewModel = mViewModel;
    String viewModelVerificationCodeStateValue = null;
    String textTitleVerificationPendingSms = null;

    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd is 0x1|0x4|0x8: the code changed, the view model changed, or this is the initial
        // bind.
        if ((dirtyFlags & 0xdL) != 0) {
            StartedStateFlow viewModelVerificationCodeState = null;
            if (viewModel != null) {
                // read viewModel.verificationCodeState
                viewModelVerificationCodeState = viewModel.getVerificationCodeState();
            }
            // Registers the current flow in slot 0 in place of any earlier one; a null flow leaves
            // slot 0 unobserved.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelVerificationCodeState);
            if (viewModelVerificationCodeState != null) {
                // read viewModel.verificationCodeState.value
                viewModelVerificationCodeStateValue = (String) viewModelVerificationCodeState.getValue();
            }
        }

        // 0xe is 0x2|0x4|0x8: the UI state changed, the view model changed, or this is the initial
        // bind.
        if ((dirtyFlags & 0xeL) != 0) {
            StateFlow viewModelVerificationUiState = null;
            if (viewModel != null) {
                // read viewModel.verificationUiState
                viewModelVerificationUiState = viewModel.getUiState();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelVerificationUiState);
            VerificationUiState viewModelVerificationUiStateValue = null;
            if (viewModelVerificationUiState != null) {
                viewModelVerificationUiStateValue = (VerificationUiState) viewModelVerificationUiState.getValue();
            }
            PhoneNumber viewModelVerificationUiStateValueGetPhoneNumberForward = null;
            if (viewModelVerificationUiStateValue != null) {
                viewModelVerificationUiStateValueGetPhoneNumberForward = viewModelVerificationUiStateValue.getPhoneNumberForward();
            }
            // If the UI state, its phone number or the address is missing, null is passed as the
            // format argument.
            String viewModelVerificationUiStateValueGetPhoneNumberForwardAddress = viewModelVerificationUiStateValueGetPhoneNumberForward != null
                    ? viewModelVerificationUiStateValueGetPhoneNumberForward.getAddress() : null;
            textTitleVerificationPendingSms = textTitle.getResources().getString(StringRes.verification_pending_sms, viewModelVerificationUiStateValueGetPhoneNumberForwardAddress);
        }
    }
    // The title is written only when the UI state or the view model changed, or on the initial
    // bind.
    if ((dirtyFlags & 0xeL) != 0) {
        TextViewBindingAdapter.setText(this.textTitle, textTitleVerificationPendingSms);
    }
    if ((dirtyFlags & 0xdL) != 0) {
        TextViewBindingAdapter.setText(this.inputText, viewModelVerificationCodeStateValue);
    }
    // The watcher is installed only when 0x8 is set, that is, after invalidateAll and not on
    // ordinary flow updates.
    if ((dirtyFlags & 0x8L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, this.smsListener);
    }
  }

  private SmsCodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 reserves the two observable slots for the flows. The argument order follows the parent's
    // parameters, not the slot order: slot 7 is the change-phone button, 2 the title and 1 the
    // code input.
    super(bindingComponent, root, 2
        , (AppCompatButton) bindings[7]
        , (AppCompatTextView) bindings[2]
        , (Flow) bindings[8]
        , (Flow) bindings[4]
        , (Flow) bindings[9]
        , (AppCompatEditText) bindings[1]
        , (AppCompatTextView) bindings[3]
        , (AppCompatButton) bindings[5]
        , (AppCompatButton) bindings[6]
        );
    this.textTitle.setTag(null);
    this.inputText.setTag(null);
    // The ScrollView is slot 0 and is kept only here, in this subclass.
    this.scrollRoot = (ScrollView) bindings[0];
    this.scrollRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
