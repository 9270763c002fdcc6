/*
 * Binds a layout to a registration view model's StateFlow of VerificationUiState. The flow is
 * registered as local field 0, and each emission or setViewModel call ORs a bit into dirtyFlags
 * and requests a rebind. executeBindings reads the state's verifying flag and maps its three
 * possible values, null, true and false, to the visibility of three views and the submit button's
 * clickability.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.profile.StateViewModel;
import app.register.VerificationUiState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;

public class RegisterFormBinding9 extends FragmentRegisterConfirmationBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps the id-only views to slots 5 to 9. Slots 0 to 4 are the root and the bound views whose
    // tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.header1_title, 5);
    sViewsWithIds.put(ResourceIds.disclaimer, 6);
    sViewsWithIds.put(ResourceIds.on_boarding, 7);
    sViewsWithIds.put(ResourceIds.progress_bar, 8);
    sViewsWithIds.put(ResourceIds.flow_main, 9);
  }

  // views
  private final ConstraintLayout rootLayout;

  // runtime
  private long dirtyFlags = -1L;

  public RegisterFormBinding9(DataBindingComponent bindingComponent, View root) {
    // 10 is the slot count, indexes 0 to 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private RegisterFormBinding9(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, used for the state StateFlow registration.
    super(bindingComponent, root, 1, (AppCompatTextView) bindings[6], (Flow) bindings[3], (Flow) bindings[9], (AppCompatTextView) bindings[5], (AppCompatButton) bindings[4], (AppCompatImageView) bindings[7], (ProgressBar) bindings[8], (ViewAnimator) bindings[1], (AppCompatTextView) bindings[2]
        );
    this.flowTop.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.submitButton.setTag(null);
    this.viewAnimator.setTag(null);
    this.footerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is inside the 0x7 mask executeBindings tests, so every bound view is refreshed.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  /**
   * A StateFlow emission arrives as _all and sets bit 0x1.
   */
  private boolean onStateChanged(StateFlow androidAuthregisterPresentationRegisterViewModel2State, int fieldId) {
    switch (fieldId) {
      case BindingVariables._all: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onStateChanged((StateFlow) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((RegisterViewModel2) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(RegisterViewModel2 ViewModel) {
    // Bit 0x2 is also in the 0x7 mask, so a new view model re-reads its state flow and
    // re-registers.
    this.viewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    StateViewModel viewModel = this.viewModel;
    // 0x7 covers state, view model and invalidate-all, so any change recomputes every value.
    long stateDirty = dirtyFlags & 0x7L;
    boolean verifyingUnknown = false;
    boolean submitClickable;
    boolean verifyingKnown;

    if (stateDirty != 0) {
      Boolean verifying = null;
      StateFlow state;
      if (viewModel != null) {
        state = viewModel.getState();
      } else {
        state = null;
      }
      // Moves the index-0 observer to the current flow; a null flow drops it.
      ViewDataBindingKtx.updateStateFlowRegistration(this, 0, state);
      VerificationUiState stateValue;
      if (state != null) {
        stateValue = (VerificationUiState) state.getValue();
      } else {
        stateValue = null;
      }
      if (stateValue != null) {
        verifying = stateValue.isVerifying();
      }
      // With no state or a null flag, flowTop shows, viewAnimator and footerView hide, and submit
      // stays clickable. A true flag hides flowTop, shows the other two and disables submit
      // clicks. A false flag shows the same views but keeps submit clickable.
      verifyingUnknown = verifying == null;
      verifyingKnown = verifying != null;
      // The inner safeUnbox maps null to false, so an unknown state leaves submit clickable.
      submitClickable = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(verifying));
    } else {
      submitClickable = false;
      verifyingKnown = false;
    }
    if (stateDirty != 0) {
      ViewBindings.setVisibleOrGone(this.flowTop, verifyingUnknown);
      this.submitButton.setClickable(submitClickable);
      ViewBindings.setVisibleOrGone(this.viewAnimator, verifyingKnown);
      ViewBindings.setVisibleOrGone(this.footerView, verifyingKnown);
    }
  }
}
