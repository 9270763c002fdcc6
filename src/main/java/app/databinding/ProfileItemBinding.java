/*
 * Binds one reaction entry in a profile list: the ReactionItem.DefaultItem's drawable goes to
 * avatarImage and its label to nameText. The item is kept in the inherited presenter field. Bit 1
 * marks a new item and bit 2 a full refresh, and either bit rebinds both views. No click listeners
 * or observable fields are involved.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.profile.presentation.ReactionItem;
import app.resources.BindingVariables;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ProfileItemBinding extends ProfileHeaderBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Root layout from slot 0; it is kept only to clear its tag.
   */
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public ProfileItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int sourceId, Object observable, int fieldId) {
    switch (sourceId) {
      default:
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only the item id is accepted; any other id returns false.
    if (BindingVariables.item == variableId) {
      setProfileItem((ReactionItem.DefaultItem) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setProfileItem(ReactionItem.DefaultItem profileItem) {
    // Stored in the field named presenter, which is where executeBindings reads the item back
    // from.
    this.presenter = profileItem;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      // Zeroing under the lock means a setProfileItem that arrives during the pass sets a fresh
      // bit for the next one.
      this.dirtyFlags = 0;
    }
    Drawable presenterDrawable = null;
    String presenterLabel = null;
    ReactionItem.DefaultItem presenterValue = this.presenter;
    // Example: setProfileItem(null) leaves flags 1, and 1 & 3 = 1, so both views are rebound with
    // null, clearing the image and text.
    long dirtyValue = dirtyFlags & 3;
    if (dirtyValue!= 0) {
      if (presenterValue != null) {
        presenterLabel = presenterValue.getLabel();
        presenterDrawable = presenterValue.getDrawable();
      }
    }
    if (dirtyValue != 0) {
      ImageViewBindingAdapter.setImageDrawable(this.avatarImage, presenterDrawable);
      TextViewBindingAdapter.setText(this.nameText, presenterLabel);
    }
  }

  private ProfileItemBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    this.avatarImage.setTag(null);
    this.nameText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets bit 2 so the first pass binds the views even before an item is set.
    invalidateAll();
  }
}
