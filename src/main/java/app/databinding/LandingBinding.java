/*
 * Binds a landing layout rooted in a FrameLayout, with no bound variables. The constructor maps
 * thirteen slots and hands twelve child views to FlowNavigationBinding. The remaining methods only
 * manage the dirty flag, which is 1 after invalidateAll and 0 after executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.NavigationView2;

public class LandingBinding extends FlowNavigationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Each id maps a view to its slot in the bindings array; slot 0 is the root and needs no
        // id. The constructor below reads slots 1 to 12 in a different order.
        viewsWithIds.put(ResourceIds.iv_logo, 1);
        viewsWithIds.put(ResourceIds.btn_log_in, 2);
        viewsWithIds.put(ResourceIds.iv_ad, 3);
        viewsWithIds.put(ResourceIds.tv_ad, 4);
        viewsWithIds.put(ResourceIds.list, 5);
        viewsWithIds.put(ResourceIds.btn_register, 6);
        viewsWithIds.put(ResourceIds.btn_privacy_policy, 7);
        viewsWithIds.put(ResourceIds.bottom_divider, 8);
        viewsWithIds.put(ResourceIds.btn_terms_of_service, 9);
        viewsWithIds.put(ResourceIds.flow_header, 10);
        viewsWithIds.put(ResourceIds.flow_main, 11);
        viewsWithIds.put(ResourceIds.flow_footer, 12);
    }

    // views
    @NonNull
    private final FrameLayout root;

    /**
     * Starts at -1 so hasPendingBindings is true before the constructor's invalidateAll; after
     * that it only holds 1 or 0.
     */
    private long dirtyFlags = -1;

    public LandingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root plus the twelve ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private LandingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's parameter order, not in slot order. For
        // example, the three Flow helpers are slots 12, 10 and 11 (flow_footer, flow_header,
        // flow_main).
        super(bindingComponent, root, 0
            , (ImageView) bindings[8]
            , (AppCompatButton) bindings[2]
            , (AppCompatTextView) bindings[7]
            , (LinearLayout) bindings[6]
            , (AppCompatTextView) bindings[9]
            , (Flow) bindings[12]
            , (Flow) bindings[10]
            , (Flow) bindings[11]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[1]
            , (NavigationView2) bindings[5]
            , (AppCompatTextView) bindings[4]
        );
        this.root = (FrameLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.root.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which here only resets the flag to 0.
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
        // No observable fields are registered (local field count 0), so every change notification
        // is declined.
        return false;
    }

    @MainThread
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, though none is stored.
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
