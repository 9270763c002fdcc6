/*
 * Binds a LinearLayout banner holding a switch, an inner LinearLayout and a text view, plus an
 * included layout wrapped with FrameContainerBinding. There are no bound variables, so rebinding
 * only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class PermissionBannerBinding extends SwitchLinearBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Ids map to slots 2 to 4; slot 0 is the root, and slot 1 is read separately as the
        // included frame.
        viewsWithIds.put(ResourceIds.permission_banner, 2);
        viewsWithIds.put(ResourceIds.text_permission, 3);
        viewsWithIds.put(ResourceIds.btn_permission, 4);
    }

    // views
    @NonNull
    private final LinearLayout root;
    @Nullable
    private final FrameContainerBinding includedFrame;

    /**
     * -1 shows pending work until the first pass; afterwards the flag is 1 after invalidateAll and
     * 0 after executeBindings.
     */
    private long dirtyFlags = -1;

    public PermissionBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, the included frame and the three views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private PermissionBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in parent order: the switch (slot 4), the banner layout (slot 2), then the text
        // (slot 3).
        super(bindingComponent, root, 0
            , (SwitchCompat) bindings[4]
            , (LinearLayout) bindings[2]
            , (AppCompatTextView) bindings[3]
        );
        // Slot 1 has no entry in viewsWithIds. When mapBindings fills it, the view is wrapped with
        // FrameContainerBinding.bind; otherwise includedFrame stays null.
        this.includedFrame = bindings[1] != null ? FrameContainerBinding.bind((View) bindings[1]) : null;
        this.root = (LinearLayout) bindings[0];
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
            dirtyFlags = 1;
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
        // Accepts any id without storing the value.
        return true;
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
