/*
 * Binds one navigation row, an icon and a title, to a RecyclerNavigationView.MenuItemWrapper.
 * setNavigationItem sets bit 0x1 and invalidateAll sets bit 0x4. When either bit is set,
 * executeBindings reads the wrapped MenuItem's icon, title, tint list and tint mode and applies
 * them. The second variable, set through setViewModel, is only stored and is never read in
 * executeBindings.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.resources.BindingVariables;
import pl.fenrira.core.ui.views.RecyclerNavigationView;

@SuppressWarnings("unchecked")
public class NavigationItemBinding extends NavigationBinding3 {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * No view needs an id-only slot; mapBindings fills three slots: 0 the root, 1 the icon and 2
     * the title.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayoutCompat rootLayout;
    @NonNull
    private final AppCompatImageView iconView;
    @NonNull
    private final AppCompatTextView titleView;
    /**
     * Bit 0x1 is the item and 0x4 a full rebind; 0x8 and 0x10 are set only on the local copy in
     * executeBindings, to note whether a tint mode was present.
     */
    private long dirtyFlags = -1L;

    public NavigationItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private NavigationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (AppCompatImageView) bindings[1];
        this.iconView.setTag(null);
        this.titleView = (AppCompatTextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.model == variableId) {
            setNavigationItem((RecyclerNavigationView.MenuItemWrapper) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel(variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Stores the value without setting a dirty bit, notifying or requesting a rebind, so changing
     * it alone updates no view.
     */
    public void setViewModel(@Nullable Object viewModel) {
        this.viewState = viewModel;
    }

    /**
     * Passing null clears the icon, title and tint list on the next pass.
     */
    public void setNavigationItem(@Nullable RecyclerNavigationView.MenuItemWrapper navigationItem) {
        this.navigationItem = navigationItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        RecyclerNavigationView.MenuItemWrapper navigationItem = this.navigationItem;
        // Mask 0x5 combines the item bit with the full-rebind bit, so both a new item and
        // invalidateAll refresh the row.
        long itemFlags = dirtyFlags & 0x5L;
        boolean iconTintModeNull = false;
        PorterDuff.Mode iconTintMode = null;
        Drawable icon;
        CharSequence title;
        ColorStateList iconTintList;
        PorterDuff.Mode menuItemIconTintMode;
        if (itemFlags != 0L) {
            // A null wrapper or menu item leaves the icon, title and tint list null, and the
            // tint mode falls back below.
            MenuItem menuItem = navigationItem != null ? navigationItem.getMenuItem() : null;
            if (menuItem != null) {
                icon = menuItem.getIcon();
                title = menuItem.getTitle();
            } else {
                icon = null;
                title = null;
            }
            iconTintList = menuItem != null ? MenuItemCompat.getIconTintList(menuItem) : null;
            menuItemIconTintMode = menuItem != null ? MenuItemCompat.getIconTintMode(menuItem) : null;
            // A missing tint mode leads to the 0x10 branch bit, a present one to 0x8.
            if (menuItemIconTintMode == null) {
                iconTintModeNull = true;
            }
            if (itemFlags != 0L) {
                dirtyFlags |= iconTintModeNull ? 0x10L : 0x8L;
            }
        } else {
            menuItemIconTintMode = null;
            icon = null;
            title = null;
            iconTintList = null;
        }
        // Example: a menu item with an icon and no tint mode yields MULTIPLY; one whose tint mode
        // is SRC_IN keeps SRC_IN.
        long bindFlags = dirtyFlags & 0x5L;
        if (bindFlags != 0L) {
            // fall back to MULTIPLY when the menu item has no tint mode
            iconTintMode = iconTintModeNull ? PorterDuff.Mode.MULTIPLY : menuItemIconTintMode;
        }
        if (bindFlags != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, icon);
            this.iconView.setImageTintMode(iconTintMode);
            TextViewBindingAdapter.setText(this.titleView, title);
            // The tint list is applied only on builds at or above LOLLIPOP, while the icon, tint
            // mode and title are set on every build.
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                this.iconView.setImageTintList(iconTintList);
            }
        }
    }
}
