/*
 * Binds a FrameLayout layout that holds a RecyclerView and an image view but declares no variables
 * or observable fields. Both child views are located by id through sViewsWithIds and handed to
 * ImageListBinding. The binding only tracks one reset flag so that hasPendingBindings can report
 * correctly.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class ListCloseBinding extends ImageListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.list, 1);
        sViewsWithIds.put(ResourceIds.action_close, 2);
    }

    private final FrameLayout rootLayout;

    /**
     * Nonzero at start, so hasPendingBindings() reports pending bindings until the first executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    public ListCloseBinding(DataBindingComponent bindingComponent, View root) {
        // Array of 3: index 0 is the root, 1 the list and 2 the close image.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ListCloseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 leaves no observable slots, which is why onFieldChange can always
        // return false.
        super(bindingComponent,
                root,
                0,
                (AppCompatImageView)bindings[2],
                (RecyclerView)bindings[1]);
        this.rootLayout = (FrameLayout)bindings[0];
        // Clears the binding tag on the root; the two children were found by id and carry none.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only a reset bit exists, and executeBindings() simply clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind; only clearing the flags matters, so that hasPendingBindings() returns false.
            this.dirtyFlags = 0L;
        }

    }
}
