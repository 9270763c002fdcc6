/*
 * Binds a video screen with a FrameLayout root and nine views found by id: the player view,
 * content container, overlay, thumbnail, loading layout, play/pause and close buttons, a guideline
 * and a playtime text. These are handed to VideoActivityBinding's fields. With no variables or
 * observed fields, a bind pass only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class VideoPlayerBinding2 extends VideoActivityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the nine view ids to slots 1 to 9; slot 0 is the root FrameLayout.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private final FrameLayout rootLayout3;

  /**
   * Starts with all bits set, so the binding reports pending work until its first pass.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(ResourceIds.preview, 1);
    sViewsWithIds.put(ResourceIds.content, 2);
    sViewsWithIds.put(ResourceIds.overlay, 3);
    sViewsWithIds.put(ResourceIds.thumbnail, 4);
    sViewsWithIds.put(ResourceIds.loading, 5);
    sViewsWithIds.put(ResourceIds.btn_play_pause, 6);
    sViewsWithIds.put(ResourceIds.guideline, 7);
    sViewsWithIds.put(ResourceIds.tv_playtime, 8);
    sViewsWithIds.put(ResourceIds.btn_close, 9);
  }

  public VideoPlayerBinding2(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 10 slots: the root plus the nine id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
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
      // Bit 0x1 is the only flag here and stands for a full rebind.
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
    // Any variable id is answered with true, and nothing is stored.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private VideoPlayerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent's parameters are not in slot order: slot 9 is the close button, 6 play/pause, 2
    // the content, 7 the guideline, 5 loading, 3 the overlay, 1 the player, 4 the thumbnail and 8
    // the playtime text.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[7]
        , (pl.fenrira.core.ui.views.LoadingLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[3]
        , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        );
    this.rootLayout3 = (android.widget.FrameLayout) bindings[0];
    // Only the root's binding tag is cleared here; the id-mapped views keep their own tags.
    this.rootLayout3.setTag(null);
    setRootTag(root);
    // Leaves a full bind pending, which the first pass then clears.
    invalidateAll();
  }
}
