/*
 * Binds a layout with a URL text field, a close button and a save button to a UrlFieldState and a
 * WebcamRoomViewModel2. A bit is ORed into dirtyFlags and a rebind is requested when a variable is
 * set, when the observed state reports a property change, or when the view model's UI state flow
 * emits. executeBindings takes and clears those bits and refreshes only the views they cover.
 * Typed text flows back into the state through textWatcher, and both buttons reach onClick, which
 * reads the variables at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.google.android.material.textfield.TextInputEditText;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.SaveStateBindings;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.feature.WebcamRoomViewModel2;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.models.SaveState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import ui.state.UrlFieldState;

public class AppearanceSaveBinding2 extends ProfileSettingsBinding implements ClickHandler.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.iv_tag, 4);
    sViewsWithIds.put(ResourceIds.header, 5);
    sViewsWithIds.put(ResourceIds.title_www, 6);
    sViewsWithIds.put(ResourceIds.flow_fields, 7);
    sViewsWithIds.put(ResourceIds.flow_main, 8);
  }
  // views
  private final ConstraintLayout rootLayout;
  private final AppCompatImageButton closeButton;
  // listeners
  private final View.OnClickListener clickListener1;
  private final View.OnClickListener clickListener2;
  // runtime
  private InverseBindingListener textWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      String textString = TextViewBindingAdapter.getTextString(nameInput);
      UrlFieldState urlState = mProfile;
      if (urlState != null) {
        urlState.setUrl(textString);
      }
    }
  };
  /**
   * Bits: 0x1 state replaced or all its fields changed, 0x2 UI state emitted, 0x4 view model
   * replaced, 0x8 URL changed, 0x10 has-URL changed, 0x20 full invalidation. The constructor's
   * invalidateAll sets 0x20, so the first pass binds everything.
   */
  private long dirtyFlags = -1;

  public AppearanceSaveBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private AppearanceSaveBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local field slots: 0 for the observed state, 1 for the UI state flow.
    super(bindingComponent, root, 2
        , (AppCompatButton) bindings[3]
        , (Flow) bindings[7]
        , (Flow) bindings[8]
        , (AppCompatTextView) bindings[5]
        , (TextInputEditText) bindings[1]
        , (AppCompatImageView) bindings[4]
        , (AppCompatTextView) bindings[6]
    );
    this.saveButton.setTag(null);
    this.nameInput.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.closeButton = (AppCompatImageButton) bindings[2];
    this.closeButton.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener1 = new ClickHandler(this, 1);
    this.clickListener2 = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 is in every mask executeBindings tests, so it forces a full refresh.
      dirtyFlags = 0x20L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.URL_STATE == variableId) {
      setProfile((UrlFieldState) variable);
    }
    else if (BindingVariables.VIEW_MODEL == variableId) {
      setStatus((WebcamRoomViewModel2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProfile(UrlFieldState ProfileSettingsState) {
    // Moves observable slot 0 to the new state so that its property changes reach onFieldChange.
    updateRegistration(0, ProfileSettingsState);
    this.mProfile = ProfileSettingsState;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.URL_STATE);
    super.requestRebind();
  }
  @Override
  public void setStatus(WebcamRoomViewModel2 welcomeActionsViewModelState) {
    // The view model is not observed directly; bit 0x4 makes executeBindings re-register slot 1 on
    // this view model's flow.
    this.mStatus = welcomeActionsViewModelState;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.VIEW_MODEL);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onModelChanged((UrlFieldState) object, fieldId);
      case 1 :
        return onSaveStateChanged((StateFlow) object, fieldId);
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock lets changes that arrive mid-pass set bits for the
      // next pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String ProfileSettingsStateGetUrl = null;
    UrlFieldState urlState = this.mProfile;
    WebcamRoomViewModel2 viewModelState = this.mStatus;
    boolean ProfileSettingsStateHasUrl = false;
    SaveState state = null;

    // Example: a URL change alone gives 0x8. Since 0x8 & 0x31 is 0, hasUrl is skipped and the
    // close button is untouched; since 0x8 & 0x29 is nonzero, the text is re-read and re-set.
    if ((0x39L & dirtyFlags) != 0) {
      if ((dirtyFlags & 0x31L) != 0 && urlState != null) {
        ProfileSettingsStateHasUrl = urlState.hasUrl();
      }
      if ((dirtyFlags & 0x29L) != 0 && urlState != null) {
        ProfileSettingsStateGetUrl = urlState.getUrl();
      }
    }
    if ((0x26L & dirtyFlags) != 0) {
      StateFlow uiStateFlow = null;
      if (viewModelState != null) {
        uiStateFlow = viewModelState.getUiState();
      }
      // With no view model or no flow, this drops the observation and state stays null.
      ViewDataBindingKtx.updateStateFlowRegistration(this, 1, uiStateFlow);
      if (uiStateFlow != null) {
        state = (SaveState) uiStateFlow.getValue();
      }
    }

    // Listeners are attached only on full invalidation, since they read the variables when they
    // fire.
    if ((0x20L & dirtyFlags) != 0) {
      this.saveButton.setOnClickListener(clickListener2);
      TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, textWatcher);
      this.closeButton.setOnClickListener(clickListener1);
    }

    if ((0x26L & dirtyFlags) != 0) {
      SaveStateBindings.bindButtonState(this.saveButton,
          this.saveButton.getResources().getString(StringRes.change_appearance_save),
          this.saveButton.getResources().getString(StringRes.change_appearance_saving), state, 250L);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      // With no state, hasUrl stays false and the close button is gone.
      ViewBindings.setVisibleOrGone(this.closeButton, ProfileSettingsStateHasUrl);
    }
    if ((dirtyFlags & 0x29L) != 0) {
      TextViewBindingAdapter.setText(this.nameInput, ProfileSettingsStateGetUrl);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackView) {
    // Source 1, the close button, clears the state. Source 2, the save button, submits the current
    // state, even when it is null, whenever a view model is set.
    switch (sourceId) {
      case 1: {
        UrlFieldState urlState =
            mProfile;
        if (urlState != null) {
          urlState.clear();
        }
        return;
      }
      case 2: {
        WebcamRoomViewModel2 viewModel =
            mStatus;
        UrlFieldState urlState =
            mProfile;
        if (viewModel != null) {
          viewModel.submitRoom(urlState);
        }
      }
    }
  }

  /**
   * Maps property ids to bits: ALL to 0x1 so both URL values refresh, URL to 0x8 for the text
   * only, HAS_URL to 0x10 for visibility only; any other id returns false.
   */
  private boolean onModelChanged(UrlFieldState modelState, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    } else if (fieldId == BindingVariables.URL) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    } else if (fieldId == BindingVariables.HAS_URL) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Every flow emission arrives as ALL and marks 0x2, which refreshes only the save button.
   */
  private boolean onSaveStateChanged(StateFlow stateFlow, int fieldId) {
    if (fieldId == BindingVariables.ALL) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

}
