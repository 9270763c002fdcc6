/*
 * Fills a menu row's avatar image and name text from a UIMenu2Item. setItem stores the item,
 * raises flag 0x1 and requests a rebind. executeBindings then reads the item's MenuItem and its
 * tag, cast to StaticProfilData. It loads the avatar URL-like value through
 * ViewBindings.loadAvatarSource and shows the menu title, or the profile login when the title is
 * empty. No observable fields are registered, so the row only changes through setItem or
 * invalidateAll.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import app.resources.BindingVariables;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.UIMenu2Item;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class MenuItemBinding extends AvatarMenuItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No id-mapped views; mapBindings fills the three slots (root, avatar, name) from views tagged
   * in the layout.
   */
  private static final SparseIntArray sViewsWithIds = null;

  private final ConstraintLayout rootLayout;

  // 0x1: item, 0x2: initial bind, 0x4/0x8: title or login shown
  private long mDirtyFlags = -1L;

  public MenuItemBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
      // Raises only 0x2. The 0x3 checks in executeBindings treat this like an item change, so
      // everything is recomputed.
      mDirtyFlags = 2;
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
    boolean variableSet = true;
    // Only the item variable is accepted; any other id returns false and stores nothing.
    if (BindingVariables.item == variableId) {
      setItem((pl.fenrira.core.models.UIMenu2Item) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(pl.fenrira.core.models.UIMenu2Item Item) {
    // The field is written before the flag is raised, so the pass triggered below reads the new
    // item.
    this.menuItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Takes a snapshot of the flags and clears them under the lock. Any change made during the
      // pass then sets fresh flags for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String itemTagAvatar = null;
    StaticProfilData itemTag = null;
    UIMenu2Item item = menuItem;
    String itemTagLogin = null;
    CharSequence itemItemTitleOrTagLogin = null;
    boolean textUtilsIsEmptyItemItemTitle = false;
    CharSequence itemItemTitle = null;

    if ((dirtyFlags & 0x3L) != 0) {
                MenuItem itemItem = null;
                if (item != null) {
                    // read item.item
                    itemItem = item.getItem();
                    // read item.tag
                    itemTag = (StaticProfilData) item.getTag();
                }


                if (itemItem != null) {
                    // read item.item.title
                    itemItemTitle = itemItem.getTitle();
                }


                if (itemTag != null) {
                    // read item.tag.avatar
                    itemTagAvatar = itemTag.getAvatar();
                }
                // read TextUtils.isEmpty(item.item.title)
                textUtilsIsEmptyItemItemTitle = TextUtils.isEmpty(itemItemTitle);
            // Flags 0x4 and 0x8 exist only in this local copy and record which text source is
            // needed: 0x8 means the title is empty and the login must be read.
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyItemItemTitle) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
    }

    // The login is read only when the title is empty.
    if((dirtyFlags & 0x8L) != 0) {
        if (itemTag != null) {
            // read item.tag.login
            itemTagLogin = itemTag.getLogin();
        }
    }

    if((dirtyFlags & 0x3L) != 0) {
        // fall back to the login when the title is empty
        itemItemTitleOrTagLogin = textUtilsIsEmptyItemItemTitle ? itemTagLogin : itemItemTitle;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Called even when the avatar is null, so a recycled row does not keep the previous
        // avatar.
        ViewBindings.loadAvatarSource(this.avatarImage, itemTagAvatar);
        TextViewBindingAdapter.setText(this.nameText, itemItemTitleOrTagLogin);
    }
  }
  private MenuItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is the avatar view and slot 2 the name text.
    super(bindingComponent, root, 0
        , (pl.fenrira.core.ui.views.AvatarImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.avatarImage.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
