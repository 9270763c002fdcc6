/*
 * Binds a FrameLayout root and an optional included NativeAdViewBinding. The one variable, a
 * ListItem under the item id, is stored in the callback field from ContentBinding3.
 * executeBindings never reads it, so rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.chat.ChatList.ListItem;

public class ProgressContainerBinding extends ContentBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With no id map, only slots 0 and 1 are used, matching the 2 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    // views
    @NonNull
    private final FrameLayout root;
    @Nullable
    private final NativeAdViewBinding adHeader;

    /**
     * -1 reads as pending until the first pass.
     */
    private long dirtyFlags = -1;

    public ProgressContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private ProgressContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 1 may be empty, and then adHeader stays null.
        this.adHeader = bindings[1] != null ? NativeAdViewBinding.bind((View) bindings[1]) : null;
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any pending data-bound expressions and requests a new rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until executeBindings resets the
            // flag to 0.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * @return {@code true} if any variable has pending, unnotified changes because the binding
     * is out of date, or {@code false} if the binding is current.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @MainThread
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the item id is accepted, and its value must be a ListItem or the cast throws
        // ClassCastException.
        if (BindingVariables.item == variableId) {
            setCallback((ListItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCallback(@Nullable ListItem callback) {
        // Unlike setters that mark a flag and request a rebind, this only stores the value, so no
        // pass is scheduled.
        this.callback = callback;
    }

    /**
     * Nothing is bound in this layout; only clears the dirty flags.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
