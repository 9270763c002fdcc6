/*
 * Binds a layout whose root is a RecyclerView and accepts a ListOf under the data variable. No
 * view is driven from it: setList only stores the list, and executeBindings only clears the dirty
 * flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.models.ListOf;
import app.resources.BindingVariables;

public class ListOfBinding3 extends ListOfBinding2 {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // With no id-only views, mapBindings fills one slot, and that slot holds the root
    // RecyclerView.
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1;

  public ListOfBinding3(final DataBindingComponent  bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ListOfBinding3(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (RecyclerView) bindings[0]
    );
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // executeBindings never reads this bit. Its only visible effect is that hasPendingBindings
      // reports true until the next binding pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.data == variableId) {
      setList((ListOf) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // the list is only stored; no rebind is requested
  public void setList(ListOf List) {
    this.list = List;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags under the lock ends the pending state that invalidateAll started.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
