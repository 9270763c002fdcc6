/*
 * Binds a menu row from a UIMenu2Item: the wrapped MenuItem supplies the icon and title, and the
 * item's active flag sets the icon's activated state. Bit 1 marks a new item and bit 2 a full
 * refresh from invalidateAll; either bit rebinds all three values.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.UIMenu2Item;
import app.resources.BindingVariables;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class MenuItemBinding3 extends MenuItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout rootLayout;

  /**
   * The constructor's invalidateAll overwrites this with 2 before the first pass.
   */
  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public MenuItemBinding3(DataBindingComponent bindingComponent, View root) {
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
    if (BindingVariables.item == variableId) {
      setItem((UIMenu2Item) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(UIMenu2Item item) {
    this.item = item;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The flags are read and zeroed in one locked step, so a setItem during the pass is kept for
    // the next one.
    synchronized (this) {
        dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Drawable menuItemGetIcon = null;
    CharSequence menuItemGetTitle = null;
    UIMenu2Item itemValue = this.item;
    MenuItem menuItemValue = null;
    long dirtyValue = dirtyFlags & 3;
    boolean itemIsActive = false;
    // Example: an item whose getItem() is null still sets the active state from the item, but
    // passes a null icon and title, clearing both views.
    if (dirtyValue != 0) {
      if (itemValue != null) {
        menuItemValue = itemValue.getItem();
        itemIsActive = itemValue.isActive();
      }
      if (menuItemValue != null) {
        menuItemGetIcon = menuItemValue.getIcon();
        menuItemGetTitle = menuItemValue.getTitle();
      }
    }
    if (dirtyValue != 0) {
      ImageViewBindingAdapter.setImageDrawable(this.iconView, menuItemGetIcon);
      // The activated state is applied to the icon view only; the title view is never marked.
      ViewBindings.setViewActivated(this.iconView, itemIsActive);
      TextViewBindingAdapter.setText(this.titleView, menuItemGetTitle);
    }
  }

  private MenuItemBinding3(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    this.iconView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    // Sets bit 2 so the first pass binds whatever item is present, or clears the views if none is.
    invalidateAll();
  }
}
