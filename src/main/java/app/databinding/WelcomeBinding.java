/*
 * Binds an SSO value to a ConstraintLayout screen by showing the title resource it supplies in the
 * label. The label is cleared when the SSO is null or supplies 0. setSso, reached through
 * setVariable with the item id, stores the value, sets bit 0x1 and schedules a rebind.
 * executeBindings reads the flags once and writes the label only when bit 0x1 or 0x2 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.auth.SSO;

public class WelcomeBinding extends SsoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Only the logo has an id (slot 2); the label in slot 1 has no entry here, and the root is
        // slot 0.
        viewsWithIds.put(ResourceIds.iv_logo, 2);
    }

    // views
    @NonNull
    private final ConstraintLayout root;

    /**
     * Bits: 0x1 means the sso was replaced and 0x2 means a full invalidate. -1 sets both, so the
     * first check sees pending work.
     */
    private long dirtyFlags = -1;

    public WelcomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[1]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any pending data-bound expressions and requests a new rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is bit 0x2, inside the 0x3 mask, so a full invalidate rewrites the label even if
            // setSso was never called.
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
        // The item id carries the SSO; a value of another type throws ClassCastException at the
        // cast.
        if (BindingVariables.item == variableId) {
            setSso((SSO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSso(@Nullable SSO sso) {
        this.sso = sso;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of the item property are told before the rebind is queued.
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    /**
     * Applies the changed title to the label.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so bits set during this pass survive for the next
            // one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SSO localSso = this.sso;
        // Example: after setSso, dirtyFlags is 0x1, and 0x1 & 0x3 is non-zero, so the label is
        // rewritten; with flags at 0, nothing is touched.
        long dirtyFlagsOrDefault = dirtyFlags & 0x3L;
        int titleOrDefault = 0;
        boolean dirtyFlagsOrDefaultNotNull = dirtyFlagsOrDefault != 0;
        if (dirtyFlagsOrDefaultNotNull) {
            if (localSso != null) {
                // With a null SSO the resource id stays 0, and the label is cleared below.
                titleOrDefault = localSso.getTitleRes();
            }
        }

        if (dirtyFlagsOrDefaultNotNull) {
            // A title resource of 0, whether from a null SSO or returned by getTitleRes, is never
            // passed to setText(int); the label gets null text instead.
            if (titleOrDefault != 0) {
                this.label.setText(titleOrDefault);
            } else {
                this.label.setText((CharSequence) null);
            }
        }
    }
}
