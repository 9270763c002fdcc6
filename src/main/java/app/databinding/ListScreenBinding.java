/*
 * Binds a ConstraintLayout screen with a back image, a title text and a RecyclerView, with no
 * bound variables. The constructor maps four slots and hands the three child views to
 * ListBinding3.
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
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class ListScreenBinding extends ListBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Ids map views to binding slots 1 to 3; slot 0 is the root ConstraintLayout.
        viewsWithIds.put(ResourceIds.back, 1);
        viewsWithIds.put(ResourceIds.tv_title, 2);
        viewsWithIds.put(ResourceIds.list, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout root;

    /**
     * -1 marks the binding as pending until the first executeBindings; invalidateAll then sets it
     * to 1.
     */
    private long dirtyFlags = -1;

    public ListScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order (back, list, title), so the slots go 1, 3, 2.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (RecyclerView) bindings[3]
            , (AppCompatTextView) bindings[2]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Called last, after every view field is set.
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
        // requestRebind leads to executeBindings, which here only clears the flag, so
        // hasPendingBindings turns false after that pass.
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
        // With zero local fields nothing is observed, so every notification returns false.
        return false;
    }

    @MainThread
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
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
