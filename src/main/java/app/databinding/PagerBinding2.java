/*
 * Holds the views of a pager layout: a placeholder view, a NonSwipeableViewPager and a spacing
 * Space inside a ConstraintLayout root. It also accepts a NavigatorViewModel. No view takes a
 * value from that model. setViewModel only stores it, and executeBindings just clears the dirty
 * flags, so rebinding changes nothing on screen.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.feature.NavigatorViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.NonSwipeableViewPager;

public class PagerBinding2 extends ViewPagerLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The three views with ids are mapped to binding slots 1 to 3; slot 0 is the root, found
    // through its tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.placeholder, 1);
    sViewsWithIds.put(ResourceIds.root, 2);
    sViewsWithIds.put(ResourceIds.space_helper, 3);
  }

  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1;

  public PagerBinding2(DataBindingComponent bindingComponent, View root) {
    // Four slots in all: the root plus the three views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private PagerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (NonSwipeableViewPager) bindings[2]
        , (Space) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Only the root's tag is cleared here.
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.viewModel == variableId) {
      setViewModel((app.feature.NavigatorViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(NavigatorViewModel viewModel) {
    // No dirty bit is set and no rebind is requested, since executeBindings never reads the model.
    this.mViewModel = viewModel;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flags, so hasPendingBindings returns false afterwards until invalidateAll
    // runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
