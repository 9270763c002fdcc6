/*
 * Binds a layout rooted in a NestedScrollView that holds a navigation view and a text view, with
 * no bound variables. The constructor maps three slots, hands the two children to
 * NavigationBinding2 and schedules a first pass. After that, dirtyFlags moves only between 1 (set
 * by invalidateAll) and 0 (set by executeBindings).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.NavigationView2;

public class DeleteAccountBinding extends NavigationBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Ids map views to their slots in the bindings array; slot 0 is the root and needs no
        // entry.
        viewsWithIds.put(ResourceIds.navigation, 1);
        viewsWithIds.put(ResourceIds.delete_account, 2);
    }

    // views
    @NonNull
    private final NestedScrollView root;

    /**
     * -1 marks the binding as pending from construction until the first executeBindings.
     */
    private long dirtyFlags = -1;

    public DeleteAccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private DeleteAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent order is the text view (slot 2), then navigation (slot 1); 0 means no observable
        // fields.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (NavigationView2) bindings[1]
        );
        this.root = (NestedScrollView) bindings[0];
        // The root's own tag is cleared before setRootTag stores this binding on it.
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
        // Nothing is observed, so every change notification is declined and no rebind follows.
        return false;
    }

    @MainThread
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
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
