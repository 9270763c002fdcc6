/*
 * Shows a menu entry with an avatar and a name. The avatar comes from the StaticProfilData in the
 * item's tag. The name comes from the MenuItem title, or from the profile login when the title is
 * empty. setItem stores the UIMenu2Item and sets bit 0x1. executeBindings does its reads under the
 * 0x3 mask, then uses two bits that exist only in its local copy to decide whether the login must
 * be read before it writes both views.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;

import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.UIMenu2Item;

public class UserMenuItemBinding extends AvatarMenuItemBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UserMenuItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 root, 1 avatar image, 2 name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private UserMenuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (pl.fenrira.core.ui.views.AvatarImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // avatarImage and nameText are superclass fields, so their tags are cleared after super
        // has assigned them.
        this.avatarImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the initial pass and 0x1 a new item; 0x4 and 0x8 exist only inside executeBindings().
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final UIMenu2Item item = this.menuItem;
    // With a null item every value stays at these defaults. The avatar then gets a null source and
    // the name a null text.
    java.lang.String itemTagLogin = null;
    boolean itemItemTitleTextIsEmpty = false;
    java.lang.CharSequence itemItemTitle1 = null;
    StaticProfilData itemTag = null;
    java.lang.String itemTagAvatar = null;
    java.lang.CharSequence itemItemTitle = null;
    java.lang.CharSequence itemItemTitleTextIsEmpty1Itemtitle = null;
    MenuItem itemItem = null;

        if ((dirtyFlags & 0x3L) != 0) {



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
                itemItemTitleTextIsEmpty = TextUtils.isEmpty(itemItemTitle);
            // 0x8 means use the login and 0x4 means use the title. They are added only to the
            // local copy and never to mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemItemTitleTextIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // The login is read only when the fallback is needed. For example, with a null item the
        // title is null, isEmpty is true, 0x8 is set, and the tag is null, so the login stays
        // null.
        if ((dirtyFlags & 0x8L) != 0) {

                if (itemTag != null) {
                    // read item.tag.login
                    itemTagLogin = itemTag.getLogin();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read TextUtils.isEmpty(item.item.title) ? item.tag.login : item.item.title
                itemItemTitleTextIsEmpty1Itemtitle = itemItemTitleTextIsEmpty ? itemTagLogin : itemItemTitle;
                itemItemTitle1 = itemItemTitleTextIsEmpty1Itemtitle;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar source is null when the item or its tag is missing.
            ViewBindings.loadAvatarSource(this.avatarImage, itemTagAvatar);
            TextViewBindingAdapter.setText(this.nameText, itemItemTitle1);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            // An object that is not a UIMenu2Item makes this cast throw ClassCastException.
            setItem((UIMenu2Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(UIMenu2Item Item) {
        // menuItem is the superclass field that executeBindings reads.
        this.menuItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the item property are told before the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
