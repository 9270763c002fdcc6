/*
 * Binds a LoadingData's loading flag to a LoadingLayout and forwards clicks on the action button
 * to a ViewBinder. Each setter stores its value in an inherited field, sets a dirty bit, notifies
 * the property and requests a rebind. executeBindings later takes and clears the bits under the
 * object's lock and updates only the views those bits cover. Bit 0b1 marks the listener, 0b10 the
 * data and 0b100 a full invalidation; only a full invalidation installs the click listener. Clicks
 * reach onClick through the ClickHandler created in the constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;

import pl.fenrira.core.models.LoadingData;
import pl.fenrira.core.ui.views.LoadingLayout;
import pl.fenrira.core.utils.ViewBinder;

public class LoadingButtonBinding extends LoadingBinding implements ClickHandler.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final LoadingLayout loadingLayout;

  @NonNull
  private final AppCompatButton actionButton;

  @Nullable
  private final View.OnClickListener clickListener;

  /**
   * Starts at -1 with every bit set, so hasPendingBindings reports true until the first binding
   * pass clears it.
   */
  private long dirtyFlags = -1L;

  public LoadingButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
      // Assigns rather than ORs, dropping earlier bits, which is harmless because every test in
      // executeBindings includes 0b100.
      dirtyFlags = 0b100L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object object) {
    boolean variableSet = true;
    // Ids are compared against BindingVariables; an unknown id returns false so the caller knows
    // this binding has no such variable. A value of the wrong type throws ClassCastException at
    // the cast.
    if (BindingVariables.listener == variableId) {
      setLoadingState((ViewBinder) object);
    }
    else if (BindingVariables.data == variableId) {
      setLoadingData((LoadingData) object);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // Reading the field into a local once means the null check and the bind call use the same
    // ViewBinder; with none set, the click is ignored.
    ViewBinder loadingButton = this.loadingButton;

    if (loadingButton != null) {
      loadingButton.bind(callbackArg_0);
    }
  }

  @Override
  public void setLoadingState(@Nullable ViewBinder loadingState) {
    this.loadingButton = loadingState;
    synchronized(this) {
      // No view update depends on this bit; the new ViewBinder only takes effect when onClick
      // reads it.
      dirtyFlags |= 0b1L;
    }
    notifyPropertyChanged(BindingVariables.listener);
    super.requestRebind();
  }

  public void setLoadingData(@Nullable LoadingData loadingData) {
    this.loadingData = loadingData;
    synchronized(this) {
      dirtyFlags |= 0b10L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copying and clearing under the lock means bits set by a setter during this pass are kept for
    // the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    LoadingData loadingData = this.loadingData;
    // loadingData.isLoading()
    boolean valueOfLoadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveData = false;
    // !loadingData.isLoading()
    boolean loadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveDataFalse = false;

    // The mask matches a data change or a full invalidation; a null loadingData counts as not
    // loading, so the layout ends up enabled. Example: isLoading() true gives enabled false and
    // loading state true.
    if ((dirtyFlags & 0b110L) != 0) {
      if (loadingData != null) {
        valueOfLoadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveData = loadingData.isLoading();
      }
      loadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveDataFalse = (valueOfLoadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveData) == (false);
    }
    if ((dirtyFlags & 0b110L) != 0) {
      ViewBindings.setViewEnabled(this.loadingLayout, loadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveDataFalse);
      ViewBindings.setLoadingState(this.loadingLayout, valueOfLoadingDataInternalMutableIsLoadingAndroidxLifecycleMutableLiveData, false);
    }
    // The listener is only reinstalled on a full invalidation, which the constructor always
    // triggers, so the button has it from the first pass.
    if ((dirtyFlags & 0b100L) != 0) {
      this.actionButton.setOnClickListener(this.clickListener);
    }
  }

  /**
   * bindings comes from mapBindings with 3 entries: index 0 is the root layout, 1 the loading
   * layout and 2 the button. Tags are cleared so the views are no longer treated as unbound layout
   * tags.
   */
  private LoadingButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.rootLayout = (ConstraintLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.loadingLayout = (LoadingLayout) bindings[1];
      this.loadingLayout.setTag(null);
      this.actionButton = (AppCompatButton) bindings[2];
      this.actionButton.setTag(null);
      setRootTag(root);
      // listeners
      this.clickListener = new ClickHandler(this, 1);
      invalidateAll();
  }
}
