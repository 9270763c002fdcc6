/*
 * Shows a School's name in a single text view. setSchool stores the school in an inherited field
 * and sets bit 0b1, and invalidateAll sets 0b10. executeBindings takes and clears the bits and
 * writes the name when either bit is set; a null school or name sets null text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

import pl.fenrira.core.models.School;

public class SchoolNameBinding extends SchoolBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final AppCompatTextView nameView;

  /**
   * Starts at -1 so the binding counts as pending until the first pass.
   */
  private long dirtyFlags = -1L;

  public SchoolNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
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
      // Assigns rather than ORs; executeBindings treats this bit like a school change, so nothing
      // is lost.
      dirtyFlags = 0b10L;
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
    // Only the data variable is accepted; any other id returns false, and a value of the wrong
    // type throws ClassCastException.
    if (BindingVariables.data == variableId) {
      setSchool((School) object);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSchool(@Nullable School school) {
    this.school = school;
    synchronized(this) {
      dirtyFlags |= 0b1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Taken and cleared under the lock so a setSchool racing with this pass marks the binding
    // dirty again instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // school.name
    java.lang.String schoolName = null;
    // school
    School school = this.school;

    // 0b11 matches either a new school or a full invalidation.
    if ((dirtyFlags & 0b11L) != 0) {
      if (school != null) {
        // read school.name
        schoolName = school.getName();
      }
    }
    if ((dirtyFlags & 0b11L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, schoolName);
    }
  }

  /**
   * mapBindings was told to expect a single view, the name text at index 0; its tag is cleared and
   * invalidateAll schedules the first pass.
   */
  private SchoolNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.nameView = (androidx.appcompat.widget.AppCompatTextView) bindings[0];
      this.nameView.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
}
