/*
 * Binding for a layout whose root ConstraintLayout holds a FragmentContainerView. Its only
 * variable, a Navigator accepted under the HANDLER id, is stored but feeds no view, so a rebind
 * just clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.navigation.Navigator;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class FragmentContainerBinding3 extends FragmentContainerBinding2 {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.fragment_container, 1);
  }
  // views
  private final ConstraintLayout rootLayout;
  // runtime
  private long dirtyFlags = -1;

  public FragmentContainerBinding3(DataBindingComponent bindingComponent, View root) {
    // Two slots: 0 for the root and 1 for the container found through sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentContainerBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local field slots, since nothing observable is bound; onFieldChange therefore has no
    // case.
    super(bindingComponent, root, 0
        , (FragmentContainerView) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the only bit set anywhere here, and executeBindings ignores its value.
      dirtyFlags = 0x2L;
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
    if (BindingVariables.HANDLER == variableId) {
      setFragmentHost((Navigator) variable);
    }
    else {
      // Any other id returns false, so the caller can tell the variable does not belong to this
      // layout.
      variableSet = false;
    }
    return variableSet;
  }

  public void setFragmentHost(Navigator fragmentHost) {
    // Marks nothing dirty and requests no rebind, as no expression reads the navigator.
    this.mNavigator = fragmentHost;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
