/*
 * Binds a layout with a LinearLayout root and four views found by id (header, description,
 * subscribe button and error badge) into the fields of ActionButtonsBinding2. The layout declares
 * no variables and observes nothing, so a bind pass only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class AgeGateBinding extends ActionButtonsBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view resource id to its slot in the array that mapBindings fills; slot 0 is the
   * root, and the private constructor reads slots 1 to 4.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private final LinearLayout rootLayout;

  /**
   * Starts as -1 (all bits set), so hasPendingBindings is true until the first executeBindings.
   * Every read and write happens under synchronized(this).
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(ResourceIds.kg_header, 1);
    sViewsWithIds.put(ResourceIds.kg_description, 2);
    sViewsWithIds.put(ResourceIds.btn_subscribe, 3);
    sViewsWithIds.put(ResourceIds.error_badge, 4);
  }

  public AgeGateBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 5 is the slot count: the root plus the four id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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
      // Bit 0x1 is the only flag this binding has, and it stands for a full rebind.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
    default:
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      default:
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private AgeGateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent's parameter order differs from the slot order: slot 3 is the button, 4 the badge
    // image, 2 the description and 1 the header.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves a full bind pending, so the views are processed at least once.
    invalidateAll();
  }
}
