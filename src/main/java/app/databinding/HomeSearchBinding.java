/*
 * Binds a homepage search layout to a HomepageViewModel with two-way text binding. The
 * autocomplete input shows the String held in the view model's MutableStateFlow, and each edit is
 * written back into that flow by searchTextListener. Changes to the flow reach onFieldChange
 * through the slot 0 registration made in executeBindings. They set bit 0x1 and trigger a rebind
 * that puts the value into the input. setViewModel sets 0x2 and invalidateAll sets 0x4, and only a
 * pass with 0x4 attaches the text watcher and the click listener whose clicks call saveLocation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickHandler;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.SaveStateBindings;
import kotlinx.coroutines.flow.MutableStateFlow;
import pl.fenrira.core.feature.homepage.presentation.HomepageViewModel;

public class HomeSearchBinding extends HomepageBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps ids to slots 3 to 8; slots 0 to 2 hold the root, the autocomplete input and a button.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(ResourceIds.tv_title, 3);
    viewsWithIds.put(ResourceIds.tv_description, 4);
    viewsWithIds.put(ResourceIds.tv_autocomplete_frame, 5);
    viewsWithIds.put(ResourceIds.btn_share, 6);
    viewsWithIds.put(ResourceIds.flow_main, 7);
    viewsWithIds.put(ResourceIds.flow_inputs, 8);
  }
  private final ConstraintLayout rootLayout;
  private final View.OnClickListener shareClickListener;
  /**
   * The reverse half of the two-way binding: it reads the input's current text and stores it in
   * the view model's flow, and does nothing when the view model or its flow is null.
   */
  private InverseBindingListener searchTextListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String searchInputVal = TextViewBindingAdapter.getTextString(searchInput);
      HomepageViewModel viewModel = HomeSearchBinding.this.viewModel;
      if (viewModel != null) {
        MutableStateFlow stateFlow = viewModel.getStateFlow();
        if (stateFlow != null) {
          stateFlow.setValue(searchInputVal);
        }
      }
    }
  };
  private long dirtyFlags = -1;
  public HomeSearchBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }
  private HomeSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable local field, slot 0, used for the view model's state flow.
    super(bindingComponent, root, 1
        , (AppCompatButton) bindings[2]
        , (AppCompatButton) bindings[6]
        , (Flow) bindings[8]
        , (Flow) bindings[7]
        , (AppCompatAutoCompleteTextView) bindings[1]
        , (FrameLayout) bindings[5]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[3]
        );
    this.leftButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.searchInput.setTag(null);
    setRootTag(root);
    // Attached to leftButton in executeBindings on a pass with 0x4; onClick ignores the id it
    // receives.
    this.shareClickListener = new ClickHandler(this, 1);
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
      // Only 0x4 is set, but it lies inside the 0x7 mask, so this pass both wires the listeners
      // and loads the flow value.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
      case 0 :
        // Slot 0 is the stateFlow registered in executeBindings; any other slot reports no change.
        return onSearchTextChanged((MutableStateFlow) object, fieldId);
    }
    return false;
  }
  private boolean onSearchTextChanged(MutableStateFlow LiveData, int fieldId) {
    if (fieldId == BindingVariables.all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((HomepageViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  @Override
  public void setViewModel(HomepageViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }
  @Override
  public final void onClick(int _viewId, View view) {
      // This is a no-op until a view model is set.
      if (viewModel != null) {
          viewModel.saveLocation();
      }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    java.lang.String viewModelStateFlowValue = null;
    MutableStateFlow stateFlow = null;
    synchronized(this) {
        // Copy-and-clear happens under the lock, so bits set during the bind stay for the next
        // pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    HomepageViewModel ViewModel = this.viewModel;
    // 0x7 covers a flow change, a view model change and full invalidation, so any pending bit
    // reloads the text.
    if ((dirtyFlags & 0x7L) != 0) {
        if (ViewModel != null) {
            // read viewModel.stateFlow
            stateFlow = ViewModel.getStateFlow();
        }
        // Re-registering slot 0 on each pass moves observation to the current view model's flow,
        // or drops it when the flow is null.
        ViewDataBindingKtx.updateStateFlowRegistration(this, 0, stateFlow);


        if (stateFlow != null) {
            // read viewModel.stateFlow.value
            viewModelStateFlowValue = (String) stateFlow.getValue();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      SaveStateBindings.setClickListenerSafe(this.leftButton, this.shareClickListener, false);
      // The watcher passes null for the before, on and after callbacks and reports changes only
      // through searchTextListener; it is attached once, not on every pass.
      TextViewBindingAdapter.setTextWatcher(this.searchInput, (null), (null), (null), searchTextListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // When the value equals the text already shown, the adapter leaves the view alone, so an
      // edit that was written into the flow is not pushed back into the input it came from.
      TextViewBindingAdapter.setText(this.searchInput, viewModelStateFlowValue);
    }
  }
}
