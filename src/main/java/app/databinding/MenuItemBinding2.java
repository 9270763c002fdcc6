/*
 * Binds one UIMenu2Item to a row with an icon and a title. setItem and invalidateAll each set a
 * bit in pendingFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock and, if either bit was set, copies the icon, title and active state from the item's
 * MenuItem onto the views. The lock guards only the flag word.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.UIMenu2Item;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class MenuItemBinding2 extends MenuItemBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * All bits are set at first; the constructor's invalidateAll replaces this with 2L.
     */
    private long pendingFlags = -1L;

    public MenuItemBinding2(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh, separate from bit 1 set by setItem; executeBindings
            // checks both through the mask 0x3.
            pendingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setItem((UIMenu2Item) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable UIMenu2Item item) {
        this.item = item;
        synchronized (this) {
            pendingFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0L;
        }
        UIMenu2Item item = this.item;
        MenuItem menuItem = null;

        Drawable iconViewAndroidDrawableIcon = null;
        CharSequence itemTitle = null;
        boolean activated = false;

        // Example: right after construction pendingFlags is 2, and 2 & 0x3 = 2, so the views are
        // bound even with a null item. That leaves the icon and title null and activated false.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                menuItem = item.getItem();
                activated = item.isActive();
            }

            // A null item, or an item whose getItem returns null, keeps the drawable and title
            // null, so both views are cleared.
            if (menuItem != null) {
                iconViewAndroidDrawableIcon = menuItem.getIcon();
                itemTitle = menuItem.getTitle();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, iconViewAndroidDrawableIcon);
            ViewBindings.setViewActivated(this.iconView, activated);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }

    private MenuItemBinding2(@NonNull DataBindingComponent component, @NonNull View view, @NonNull Object[] bindings) {
        // Slot 0 of the mapped array is the root, and slots 1 and 2 are the icon and title; no
        // local fields are observed.
        super(component, view, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );

        this.iconView.setTag(null);
        
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        
        this.titleView.setTag(null);
        
        setRootTag(view);

        // Schedules a first pass so the views are bound before any item is set.
        invalidateAll();
    }
}
