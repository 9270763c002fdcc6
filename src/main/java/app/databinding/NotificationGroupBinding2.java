/*
 * Binds a notification group header whose root is a single text view. setGroup stores the group
 * and setFormatter stores a ContextMapper, each setting its own dirty bit. executeBindings applies
 * the formatter to the group and puts the result in the label. Any dirty bit triggers a recompute,
 * and a synchronized block guards the flag word.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import pl.fenrira.core.models.NotificationGroup;
import pl.fenrira.core.utils.MapperFactory.ContextMapper;
import app.resources.BindingVariables;

public class NotificationGroupBinding2 extends NotificationGroupBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private final AppCompatTextView labelText;
  private long mDirtyFlags = -1;

  public NotificationGroupBinding2(final DataBindingComponent  bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private NotificationGroupBinding2(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    // The parent takes no views. The root label lives in slot 0 of the bindings array and is kept
    // in this class's private field.
    super(bindingComponent, root, 0
    );
    this.labelText = (AppCompatTextView) bindings[0];
    this.labelText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the full refresh, 0x1 the group and 0x2 the formatter. The 0x7 mask in
      // executeBindings covers all three.
      mDirtyFlags = 0x4L;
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
      setGroup((NotificationGroup) variable);
    }
    else if (BindingVariables.mapper == variableId) {
      setFormatter((ContextMapper) variable);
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

  public void setGroup(NotificationGroup Group) {
    this.group = Group;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }
  public void setFormatter(ContextMapper Formatter) {
    this.viewModel = Formatter;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.mapper);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    ContextMapper formatter = viewModel;
    NotificationGroup group1 = group;
    String formatterApply = null;
    if ((dirtyFlags & 0x7L) != 0) {
      // The group is passed to apply even when it is null. Without a formatter the label is set to
      // null, even if a group is present.
      if (formatter != null) {
        formatterApply = formatter.apply(group1);
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.labelText, formatterApply);
    }
  }
}
