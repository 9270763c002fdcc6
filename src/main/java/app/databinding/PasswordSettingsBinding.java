/*
 * Binds a password settings form to a SettingsViewModel2 with three two-way text fields, three
 * message labels and a submit button. Each input's text mirrors one MutableStateFlow, and its
 * watcher writes edits back into that same flow: nameInput uses getConfirmPasswordInput, inputOne
 * uses getNewPasswordInput and inputTwo uses getOldPasswordInput. Three StateFlows of TextProvider
 * each fill a label, show or hide it, and set the activated state of one input: accountErrorsFlow
 * for labelOne and nameInput, confirmErrorsFlow for hintOne and inputOne, and pageStateFlow for
 * valueOne and inputTwo. Flow callbacks and setViewModel set dirty bits, and executeBindings
 * clears them and refreshes only the matching groups.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickHandler;
import app.resources.BindingVariables;
import app.resources.BoolRes;
import app.resources.ResourceIds;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class PasswordSettingsBinding extends SettingsBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps ids to slots 8 to 19 for views with no bindings; slots 0 to 7 are the scroll root and
   * seven bound views.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(ResourceIds.old_password_label, 8);
    viewsWithIds.put(ResourceIds.new_password_label, 9);
    viewsWithIds.put(ResourceIds.flow_new_password, 10);
    viewsWithIds.put(ResourceIds.confirm_password_label, 11);
    viewsWithIds.put(ResourceIds.description_card, 12);
    viewsWithIds.put(ResourceIds.description, 13);
    viewsWithIds.put(ResourceIds.password_level, 14);
    viewsWithIds.put(ResourceIds.pass_level_label, 15);
    viewsWithIds.put(ResourceIds.pass_level, 16);
    viewsWithIds.put(ResourceIds.pass_level_progress, 17);
    viewsWithIds.put(ResourceIds.flow_password, 18);
    viewsWithIds.put(ResourceIds.flow_main, 19);
  }
  private final NestedScrollView scrollView;
  private final View.OnClickListener submitListener;
  /**
   * Reads nameInput's text and stores it in the view model's confirmPasswordInput flow, the same
   * flow executeBindings writes back into nameInput; it does nothing when the view model or the
   * flow is null.
   */
  private InverseBindingListener oldPasswordListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String nameInputVal = TextViewBindingAdapter.getTextString(nameInput);
      SettingsViewModel2 viewModel = PasswordSettingsBinding.this.viewModel;
      if (viewModel != null) {
        MutableStateFlow confirmPasswordInput = viewModel.getConfirmPasswordInput();
        if (confirmPasswordInput != null) {
          confirmPasswordInput.setValue(nameInputVal);
        }
      }
    }
  };
  /**
   * Writes inputOne's text into newPasswordInput, the flow shown in inputOne; it is skipped when
   * the view model or the flow is null.
   */
  private InverseBindingListener newPasswordListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String inputOneVal = TextViewBindingAdapter.getTextString(inputOne);
      SettingsViewModel2 viewModel = PasswordSettingsBinding.this.viewModel;
      if (viewModel != null) {
        MutableStateFlow newPasswordInput = viewModel.getNewPasswordInput();
        if (newPasswordInput != null) {
          newPasswordInput.setValue(inputOneVal);
        }
      }
    }
  };
  /**
   * Writes inputTwo's text into oldPasswordInput, the flow shown in inputTwo; it is skipped when
   * the view model or the flow is null.
   */
  private InverseBindingListener confirmPasswordListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String inputTwoVal = TextViewBindingAdapter.getTextString(inputTwo);
      SettingsViewModel2 viewModel = PasswordSettingsBinding.this.viewModel;
      if (viewModel != null) {
        MutableStateFlow oldPasswordInput = viewModel.getOldPasswordInput();
        if (oldPasswordInput != null) {
          oldPasswordInput.setValue(inputTwoVal);
        }
      }
    }
  };
  /**
   * Bits 0x1 to 0x20 are observable slots 0 to 5, 0x40 is the view model and 0x80 is full
   * invalidation; the -1 start value is overwritten by invalidateAll in the constructor.
   */
  private long dirtyFlags = -1;
  public PasswordSettingsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
  }
  private PasswordSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six observable local fields, slots 0 to 5, matching the slot numbers executeBindings
    // registers.
    super(bindingComponent, root, 6
        , (AppCompatButton) bindings[7]
        , (AppCompatEditText) bindings[5]
        , (AppCompatTextView) bindings[6]
        , (AppCompatTextView) bindings[11]
        , (AppCompatTextView) bindings[13]
        , (CardView) bindings[12]
        , (Flow) bindings[19]
        , (Flow) bindings[10]
        , (Flow) bindings[18]
        , (AppCompatEditText) bindings[3]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[9]
        , (AppCompatEditText) bindings[1]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[8]
        , (AppCompatTextView) bindings[16]
        , (AppCompatTextView) bindings[15]
        , (ProgressBar) bindings[17]
        , (ConstraintLayout) bindings[14]
        );
    this.saveButton.setTag(null);
    this.nameInput.setTag(null);
    this.labelOne.setTag(null);
    this.scrollView = (NestedScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.inputOne.setTag(null);
    this.hintOne.setTag(null);
    this.inputTwo.setTag(null);
    this.valueOne.setTag(null);
    setRootTag(root);
    // Attached to saveButton only on a pass with 0x80; onClick ignores the id it receives.
    this.submitListener = new ClickHandler(this, 1);
    invalidateAll();
  }
  @Override
  public boolean hasPendingBindings() {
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
      // Setting 0x80 alone is enough for a full bind, because every mask in executeBindings
      // includes it.
      dirtyFlags = 0x80L;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slots are 0 pageStateFlow, 1 accountErrorsFlow, 2 oldPasswordInput, 3 confirmErrorsFlow,
    // 4 confirmPasswordInput and 5 newPasswordInput, as registered in executeBindings; each
    // handler sets the bit of its slot, and any other slot reports no change.
    switch(localFieldId) {
      case 0 :
        return onOldPasswordValueChanged((StateFlow) object, fieldId);
      case 1 :
        return onLevelValueChanged((StateFlow) object, fieldId);
      case 2 :
        return onNewPasswordTextChanged((MutableStateFlow) object, fieldId);
      case 3 :
        return onMessageValueChanged((StateFlow) object, fieldId);
      case 4 :
        return onConfirmTextChanged((MutableStateFlow) object, fieldId);
      case 5 :
        return onHintTextChanged((MutableStateFlow) object, fieldId);
    }
    return false;
  }
  /**
   * Handles slot 0, the page state flow, by setting 0x1 so valueOne and inputTwo are refreshed.
   */
  private boolean onOldPasswordValueChanged(StateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Handles slot 1, the account errors flow, by setting 0x2 for labelOne and nameInput.
   */
  private boolean onLevelValueChanged(StateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Handles slot 2, the oldPasswordInput flow, by setting 0x4 so inputTwo's text is refreshed.
   */
  private boolean onNewPasswordTextChanged(MutableStateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Handles slot 3, the confirm errors flow, by setting 0x8 for hintOne and inputOne.
   */
  private boolean onMessageValueChanged(StateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Handles slot 4, the confirmPasswordInput flow, by setting 0x10 for nameInput's text.
   */
  private boolean onConfirmTextChanged(MutableStateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Handles slot 5, the newPasswordInput flow, by setting 0x20 for inputOne's text.
   */
  private boolean onHintTextChanged(MutableStateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((SettingsViewModel2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  @Override
  public void setViewModel(SettingsViewModel2 viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Bit 0x40 is in every group mask, so all six flows are re-read and re-registered, while the
      // 0x80 listener block does not run.
      dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }
  @Override
  public final void onClick(int _viewId, View view) {
      // This is a no-op until a view model is set.
      if (viewModel != null) {
          viewModel.submitPasswordForm();
      }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    boolean valueOneVisible = false;
    boolean labelOneVisible = false;
    boolean hintOneVisible = false;
    java.lang.CharSequence viewModelPageStateFlow3Valueget = null;
    java.lang.CharSequence viewModelErrorsStateFlow1Valueget = null;
    java.lang.CharSequence viewModelMessageValueget = null;
    java.lang.String viewModelOldPasswordInputValueGet = null;
    java.lang.String viewModelConfirmPasswordInputValueGet = null;
    java.lang.String viewModelNewPasswordInputValue = null;
    synchronized(this) {
        // Copy-and-clear happens under the lock, so a flow emission during the bind sets a bit for
        // the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    SettingsViewModel2 viewModel = this.viewModel;

    // 0xc1 is 0x80 | 0x40 | 0x1: full invalidation, a new view model, or a page state emission.
    // Each group below reads one flow, re-registers its slot and keeps the results in locals for
    // the write phase further down.
    if ((dirtyFlags & 0xc1L) != 0)
    {
            StateFlow viewModelPageStateFlow3 = null;
            TextProvider pageStateValue = null;
            if (viewModel != null) {
                // read viewModel.pageStateFlow
                viewModelPageStateFlow3 = viewModel.getPageStateFlow();
            }
        // Registering slot 0 with the current flow, or with null, moves observation off any flow
        // from an earlier view model.
        ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelPageStateFlow3);
            if (viewModelPageStateFlow3 != null) {
                // read viewModel.pageStateFlow.value
                pageStateValue = (TextProvider) viewModelPageStateFlow3.getValue();
            }

            // read viewModel.pageStateFlow.value != null
            valueOneVisible = pageStateValue != null;
            // The text comes from the TextProvider, given the root view's context; a null value
            // leaves the text null and the visibility flag false.
            if (pageStateValue != null) {
                viewModelPageStateFlow3Valueget = pageStateValue.getText(this.getRoot().getContext());
            }
    }
    // 0xc2 means an account error emission, a new view model or full invalidation.
    if ((dirtyFlags & 0xc2L) != 0)
    {
            StateFlow accountErrorsFlow = null;
            TextProvider accountErrorsValue = null;
            if (viewModel != null) {
                // read viewModel.accountErrorsFlow
                accountErrorsFlow = viewModel.getAccountErrorsFlow();
            }
        ViewDataBindingKtx.updateStateFlowRegistration(this, 1, accountErrorsFlow);
            if (accountErrorsFlow != null) {
                // read viewModel.accountErrorsFlow.value
                accountErrorsValue = (TextProvider) accountErrorsFlow.getValue();
            }

            // read viewModel.accountErrorsFlow.value != null
            labelOneVisible = accountErrorsValue != null;
            if (accountErrorsValue != null) {
                viewModelErrorsStateFlow1Valueget = accountErrorsValue.getText(this.getRoot().getContext());
            }
    }
    // 0xc4 covers the oldPasswordInput flow; its String value later goes into inputTwo.
    if ((dirtyFlags & 0xc4L) != 0)
    {
            MutableStateFlow viewModelOldPasswordInput = null;
            if (viewModel != null) {
                // read viewModel.oldPasswordInput
                viewModelOldPasswordInput = viewModel.getOldPasswordInput();
            }
        ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelOldPasswordInput);
            if (viewModelOldPasswordInput != null) {
                // read viewModel.oldPasswordInput.value
                viewModelOldPasswordInputValueGet = (String) viewModelOldPasswordInput.getValue();
            }
    }
    // 0xc8 covers the confirm errors flow. Example: an emission of a non-null TextProvider sets
    // only 0x8, so just this group and its matching write block run, filling and showing hintOne
    // and activating inputOne, while the other groups are skipped.
    if ((dirtyFlags & 0xc8L) != 0)
    {
            StateFlow confirmErrorsFlow = null;
            TextProvider confirmErrorsValue = null;
            if (viewModel != null) {
                // read viewModel.confirmErrorsFlow
                confirmErrorsFlow = viewModel.getConfirmErrorsFlow();
            }
        ViewDataBindingKtx.updateStateFlowRegistration(this, 3, confirmErrorsFlow);
            if (confirmErrorsFlow != null) {
                // read viewModel.confirmErrorsFlow.value
                confirmErrorsValue = (TextProvider) confirmErrorsFlow.getValue();
            }

            if (confirmErrorsValue != null) {
                viewModelMessageValueget = confirmErrorsValue.getText(this.getRoot().getContext());
            }

            // read viewModel.confirmErrorsFlow.value != null
            hintOneVisible = confirmErrorsValue != null;
    }
    // 0xd0 is 0x80 | 0x40 | 0x10 and covers confirmPasswordInput, whose value fills nameInput.
    if ((dirtyFlags & 0xd0L) != 0)
    {
            MutableStateFlow confirmPasswordStateFlow = null;
            if (viewModel != null) {
                // read viewModel.confirmPasswordInput
                confirmPasswordStateFlow = viewModel.getConfirmPasswordInput();
            }
        ViewDataBindingKtx.updateStateFlowRegistration(this, 4, confirmPasswordStateFlow);
            if (confirmPasswordStateFlow != null) {
                // read viewModel.confirmPasswordInput.value
                viewModelConfirmPasswordInputValueGet = (String) confirmPasswordStateFlow.getValue();
            }
    }
    // 0xe0 is 0x80 | 0x40 | 0x20 and covers newPasswordInput, whose value fills inputOne.
    if ((dirtyFlags & 0xe0L) != 0)
    {
            MutableStateFlow newPasswordStateFlow = null;
            if (viewModel != null) {
                // read viewModel.newPasswordInput
                newPasswordStateFlow = viewModel.getNewPasswordInput();
            }
        ViewDataBindingKtx.updateStateFlowRegistration(this, 5, newPasswordStateFlow);
            if (newPasswordStateFlow != null) {
                // read viewModel.newPasswordInput.value
                viewModelNewPasswordInputValue = (String) newPasswordStateFlow.getValue();
            }
    }
    // Runs only on full invalidation: it attaches the submit listener and the three text watchers
    // once, because none of them changes between passes.
    if ((dirtyFlags & 0x80L) != 0)
    {
        // The third argument is read from a boolean resource at bind time.
        SaveStateBindings.setClickListenerSafe(this.saveButton, this.submitListener, this.saveButton.getResources().getBoolean(BoolRes.should_hide_keyboard_on_submit));
        TextViewBindingAdapter.setTextWatcher(this.nameInput, (null), (null), (null), oldPasswordListener);
        TextViewBindingAdapter.setTextWatcher(this.inputOne, (null), (null), (null), newPasswordListener);
        TextViewBindingAdapter.setTextWatcher(this.inputTwo, (null), (null), (null), confirmPasswordListener);
    }
    if ((dirtyFlags & 0xd0L) != 0)
    {
        // The adapter skips the write when the text already matches, so a watcher update that set
        // the flow does not rewrite the field it came from.
        TextViewBindingAdapter.setText(this.nameInput, viewModelConfirmPasswordInputValueGet);
    }
    if ((dirtyFlags & 0xc2L) != 0)
    {
        // One flag, whether the account error value is non-null, drives both nameInput's activated
        // state and labelOne's visibility; with no view model it is false and labelOne gets null
        // text.
        ViewStateKt.setViewActivated(this.nameInput, labelOneVisible);
        TextViewBindingAdapter.setText(this.labelOne, viewModelErrorsStateFlow1Valueget);
        ViewBindings.setVisibleOrGone(this.labelOne, labelOneVisible);
    }
    if ((dirtyFlags & 0xe0L) != 0)
    {
        TextViewBindingAdapter.setText(this.inputOne, viewModelNewPasswordInputValue);
    }
    // The confirm error flag drives inputOne's activated state and hintOne's visibility, with
    // hintOne showing the error text.
    if ((dirtyFlags & 0xc8L) != 0)
    {
        ViewStateKt.setViewActivated(this.inputOne, hintOneVisible);
        TextViewBindingAdapter.setText(this.hintOne, viewModelMessageValueget);
        ViewBindings.setVisibleOrGone(this.hintOne, hintOneVisible);
    }
    if ((dirtyFlags & 0xc4L) != 0)
    {
        TextViewBindingAdapter.setText(this.inputTwo, viewModelOldPasswordInputValueGet);
    }
    // The page state flag drives inputTwo and valueOne; this write uses the same 0xc1 mask as its
    // read group, so the locals always hold values from this pass.
    if ((dirtyFlags & 0xc1L) != 0)
    {
        ViewStateKt.setViewActivated(this.inputTwo, valueOneVisible);
        TextViewBindingAdapter.setText(this.valueOne, viewModelPageStateFlow3Valueget);
        ViewBindings.setVisibleOrGone(this.valueOne, valueOneVisible);
    }
  }
}
