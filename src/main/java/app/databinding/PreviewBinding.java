/*
 * Binds a preview layout that declares no data variables. The constructor maps six view slots, the
 * root plus five id-mapped views, and hands five of them to the ImageViewerBinding base. Because
 * nothing is observed, executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.SwitchImageView;
import pl.fenrira.core.ui.views.TouchImageView;

public class PreviewBinding extends ImageViewerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Assigns the five id-only views to slots 1 to 5; slot 0 is the root ConstraintLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.preview, 1);
    sViewsWithIds.put(ResourceIds.top_bar_guide, 2);
    sViewsWithIds.put(ResourceIds.btn_close, 3);
    sViewsWithIds.put(ResourceIds.switch_play_mode, 4);
    sViewsWithIds.put(ResourceIds.btn_send, 5);
  }

  // views
  private final ConstraintLayout rootLayout;

  // runtime
  private long dirtyFlags = -1L;

  public PreviewBinding(DataBindingComponent bindingComponent, View root) {
    // 6 is the slot count, the root plus the five ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observables are registered, so onFieldChange has nothing to
    // handle.
    super(bindingComponent, root, 0, (AppCompatImageView) bindings[3], (AppCompatButton) bindings[5], (TouchImageView) bindings[1], (SwitchImageView) bindings[4], (Guideline) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The root gets its own tag here after its tag was cleared, linking it back to this binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit used; it just marks a pending pass.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected void executeBindings() {
    // With nothing bound, a pass only marks the binding clean, so hasPendingBindings returns false
    // afterwards.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
