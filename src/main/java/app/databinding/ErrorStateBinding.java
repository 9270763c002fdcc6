/*
 * Binds a four-view error layout to a PaymentViewModel. A ViewAnimator switches child by the
 * Integer LiveData from getStateCodes, a text view shows the String LiveData from
 * getPendingMessage, and a retry button calls restartPayment. Setters and LiveData callbacks only
 * set bits in dirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose bits were set. Bit 0x1 is the state codes
 * LiveData, 0x2 the message LiveData, 0x4 the view model and 0x8 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import app.feature.PaymentViewModel;
import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;

public class ErrorStateBinding extends ContentBinding2 implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = null;
  private final FrameLayout container;
  private final ViewAnimator animator;
  private final AppCompatTextView messageView;
  private final AppCompatButton retryButton;
  private final View.OnClickListener retryClickListener;
  /**
   * Starts at -1, but the constructor's invalidateAll overwrites it with 0x8 before the
   * constructor returns; zero means no bind is pending.
   */
  private long dirtyFlags = -1;
  public ErrorStateBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a four-slot array from the root view, which the private constructor reads
    // by index 0 to 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private ErrorStateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observable local fields: slot 0 for the state codes LiveData and slot
    // 1 for the message LiveData, as registered in executeBindings.
    super(bindingComponent, root, 2
        );
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.animator = (ViewAnimator) bindings[1];
    this.animator.setTag(null);
    this.messageView = (AppCompatTextView) bindings[2];
    this.messageView.setTag(null);
    this.retryButton = (AppCompatButton) bindings[3];
    this.retryButton.setTag(null);
    setRootTag(root);
    // Built once and attached to the retry button only on a pass with the 0x8 bit; onClick ignores
    // the id it receives.
    this.retryClickListener = new ClickHandler(this, 1);
    // Sets only 0x8, which lies in every mask of executeBindings, so the first pass reads both
    // LiveData values and attaches the click listener.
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
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number given to updateLiveDataRegistration; any other slot reports
    // no change.
    switch(localFieldId) {
      case 0 :
        return onCountDataChanged((LiveData) object, fieldId);
      case 1 :
        return onErrorDataChanged((LiveData) object, fieldId);
    }
    return false;
  }
  private boolean onCountDataChanged(LiveData LiveData, int fieldId) {
    // Only the all-fields id marks the state codes dirty; returning true tells the base class a
    // rebind is needed.
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onErrorDataChanged(LiveData LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((PaymentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  @Override
  public void setViewModel(PaymentViewModel ViewModel) {
    this.viewModel = ViewModel;
    // Bit 0x4 falls in both masks 0xd and 0xe, so the next bind re-reads and re-registers both
    // LiveData, but it does not reattach the click listener.
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }
  @Override
  public final void onClick(int _viewId, View view) {
      // Clicks before a view model is set do nothing.
      if (viewModel != null) {
          viewModel.restartPayment();
      }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    int displayedChild = 0;
    java.lang.String viewModelPendingMessageValue = null;
    synchronized(this) {
        // Copying and clearing in one locked step means a change arriving during the bind sets a
        // fresh bit for the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    PaymentViewModel ViewModel = this.viewModel;
    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd is 0x1 | 0x4 | 0x8: the state codes changed, the view model changed, or everything
        // was invalidated. Example: flags of 0x2 alone skip this block, and only the message text
        // is updated.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData stateCodes = null;
            if (ViewModel != null) {
                // read viewModel.stateCodes
                stateCodes = ViewModel.getStateCodes();
            }
            // Registering slot 0 with the current LiveData, or with null when there is no view
            // model, moves observation off any earlier LiveData; safeUnbox then turns a null value
            // into child index 0.
            updateLiveDataRegistration(0, stateCodes);

            // read viewModel.stateCodes.value as the animator's child index
            displayedChild = ViewDataBinding.safeUnbox(stateCodes != null ? (Integer) stateCodes.getValue() : null);
        }
        // 0xe is 0x2 | 0x4 | 0x8, the same rule applied to the pending message.
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData pendingMessage = null;
            if (ViewModel != null) {
                // read viewModel.pendingMessage
                pendingMessage = ViewModel.getPendingMessage();
            }
            // Slot 1 is re-registered the same way; a null LiveData leaves the message value null,
            // so the text view is given null.
            updateLiveDataRegistration(1, pendingMessage);

            if (pendingMessage != null) {
                // read viewModel.pendingMessage.value
                viewModelPendingMessageValue = (String) pendingMessage.getValue();
            }
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {
      // This write uses the same 0xd mask as the read above, so the index written always comes
      // from this pass.
      ViewBindings.setDisplayedChildNoAnimation(this.animator, displayedChild, null);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      TextViewBindingAdapter.setText(this.messageView, viewModelPendingMessageValue);
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // The listener object never changes, so it is attached only on full invalidation, such as
      // the constructor's.
      this.retryButton.setOnClickListener(this.retryClickListener);
    }
  }
}
