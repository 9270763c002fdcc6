/*
 * Binds one menu item to a row with an image, a title and a subtitle inside a constraint layout.
 * setItem stores the item and sets bit 0x1, while invalidateAll replaces the flags with 0x2.
 * executeBindings, scheduled through requestRebind, reads and clears the flags under the object
 * lock and rebinds all three views when either bit was pending. Each view's content comes from a
 * provider on the item, resolved with the root view's context.
 */
package app.databinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlowItemBinding extends FlowItemBinding2 {
    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final androidx.databinding.ViewDataBinding. IncludedLayouts sIncludes
            =  null;
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // The flow_main id is the only view found by id, and it lands in slot 4. The other slots
        // are filled from view tags, which the constructor clears with setTag(null).
        sViewsWithIds.put(app.resources.ResourceIds.flow_main, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root into a five-slot array, with slot 0 holding the root layout.
     */
    public FlowItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FlowItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts assume the layout's views match these types, and a mismatch throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.helper.widget.Flow) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.imageView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        // Tags the root with this binding so the binding can later be found from the root view.
        setRootTag(root);
        // Forces a first full bind even before any item is set. In that case every provider is
        // null, and the image and title views are hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so it replaces every pending bit with 0x2,
                // which executeBindings treats as rebind everything.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item id is accepted. Any other id returns false so the caller knows the
        // variable is not part of this layout, and a value that is not a MenuItem2 fails the cast.
        if (app.resources.BindingVariables.item == variableId) {
            setItem((app.menu2.MenuItem2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable app.menu2.MenuItem2 Item) {
        // Stored in the superclass detailModel field, which executeBindings reads as item.
        this.detailModel = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.resources.BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter racing with this pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.menu2.MenuItem2 item = this.detailModel;
        java.lang.String subtitleText = null;
        android.graphics.drawable.Drawable itemImageProviderProvideDrawableGet = null;
        java.lang.CharSequence itemTitleProviderGetText = null;
        boolean itemImageProviderNotNull = false;
        boolean itemTitleProviderNotNull = false;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 0x2, so all views
        // bind; after setItem alone the flags are 0x1 and they bind too.
        if ((dirtyFlags & 0x3L) != 0) {
            pl.fenrira.core.ui.interfaces.DrawableProvider itemImageProvider = null;
            pl.fenrira.core.ui.interfaces.TextProvider itemTitleProvider = null;
            pl.fenrira.core.ui.interfaces.TextProvider itemSubtitleProvider = null;
            if (item != null) {
                itemImageProvider = item.getIcon();
                itemTitleProvider = item.getTitle();
                itemSubtitleProvider = item.getSummary();
            }
            if (itemImageProvider != null) {
                // Drawables and texts are resolved with the root view's context so that resources
                // and theme match the inflated layout.
                itemImageProviderProvideDrawableGet = itemImageProvider.provideDrawable(getRoot().getContext());
            }
            itemImageProviderNotNull = (itemImageProvider) != (null);
            itemTitleProviderNotNull = (itemTitleProvider) != (null);
            if (itemTitleProvider != null) {
                itemTitleProviderGetText = itemTitleProvider.getText(getRoot().getContext());
            }
            if (itemSubtitleProvider != null) {
                // Concatenating with an empty string turns the CharSequence into a String. When
                // there is no subtitle provider, subtitleText stays null.
                subtitleText = "" + itemSubtitleProvider.getText(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, itemImageProviderProvideDrawableGet);
            // The image and title views are visible only when their provider exists and are gone
            // otherwise, while the subtitle view's visibility is left untouched.
            app.ui.bindings.ViewBindings.setVisibleOrGone(this.imageView, itemImageProviderNotNull);
            TextViewBindingAdapter.setText(this.titleView, itemTitleProviderGetText);
            app.ui.bindings.ViewBindings.setVisibleOrGone(this.titleView, itemTitleProviderNotNull);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
        }
    }
}
