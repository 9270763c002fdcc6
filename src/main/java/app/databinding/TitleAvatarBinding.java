/*
 * Binds a layout with a title, an avatar, a wrapping Flow and a next button, but has no variables
 * or observed fields, so executeBindings only clears the dirty flags. Its real work is mapping the
 * views found by resource id into slots and handing them to the parent constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class TitleAvatarBinding extends FlowBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so mapBindings
        // is asked for 5 slots.
        viewsWithIds.put(ResourceIds.title, 1);
        viewsWithIds.put(ResourceIds.avatar, 2);
        viewsWithIds.put(ResourceIds.flow_wrap, 3);
        viewsWithIds.put(ResourceIds.next, 4);
    }

    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public TitleAvatarBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, includes, viewsWithIds));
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
            dirtyFlags = 1L;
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
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    private TitleAvatarBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not in slot order: avatar 2, flow 3,
        // button 4, title 1. The 0 means no observed fields, which matches onFieldChange returning
        // false.
        super(
                component,
                root,
                0,
                (AppCompatImageView) bindings[2],
                (Flow) bindings[3],
                (AppCompatButton) bindings[4],
                (AppCompatTextView) bindings[1]
        );

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding as pending, so the first pass runs and clears the flag.
        invalidateAll();
    }
}
