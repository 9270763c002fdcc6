/*
 * Binds one file result row. setResult stores a FileResult and marks it dirty. executeBindings
 * loads the file name into the image view, with an error stub drawable and a padding dimension,
 * and puts the error message into the text view. Dirty bit 0x1 means result changed and 0x2 means
 * full refresh, both under the 0x3 mask. A synchronized block guards the flag word.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.sync.upload.FileResult;
import app.resources.BindingVariables;
import app.resources.Dimens;
import app.resources.DrawableRes;

public class FileResultBinding extends FileResultItemBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // No extra id-only views exist, so mapBindings fills just the 3 slots for the bound views:
    // root 0, image 1, error text 2.
    sViewsWithIds = null;
  }

  private final ConstraintLayout rootLayout;
  private final AppCompatTextView errorText;
  private long mDirtyFlags = -1;

  public FileResultBinding(final DataBindingComponent  bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FileResultBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
    );
    this.image.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.errorText = (AppCompatTextView) bindings[2];
    this.errorText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the full-refresh bit. Together with setResult's 0x1, it makes up the 0x3 mask
      // tested in executeBindings.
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
      setResult((FileResult) variable);
    }
    else {
      variableSet = false;
    }
    // Any variable id other than data returns false, so the caller can tell the variable was not
    // accepted.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void setResult(FileResult Result) {
    this.file = Result;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    FileResult uiData = file;
    String errorMessage = null;
    String fileName = null;

    // A null result leaves the error message and file name null. The views below are still updated
    // with those nulls, which clears any previous values.
    if ((dirtyFlags & 0x3L) != 0) {
      if (uiData != null) {
        errorMessage = uiData.getErrorMessage();
        fileName = uiData.getFileName();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The stub drawable and padding are looked up from the image view's own context and
      // resources on every rebind.
      ViewBindings.loadImage(this.image, fileName, AppCompatResources.getDrawable(this.image.getContext(), DrawableRes.ic_stub_error), null, 1, this.image.getResources().getDimension(Dimens.user_boxes_paddings), null);
      TextViewBindingAdapter.setText(this.errorText, errorMessage);
    }
  }
}
