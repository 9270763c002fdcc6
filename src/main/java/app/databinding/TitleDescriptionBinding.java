/*
 * Binds a title, description and next-button layout with no bound values. The constructor maps the
 * root at slot 0 and the four id-mapped views at slots 1 to 4, passes those four to the base class
 * and marks the binding dirty. executeBindings only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class TitleDescriptionBinding extends FlowTextBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray sViewIds = new SparseIntArray();

    static {
        sViewIds.put(ResourceIds.title, 1);
        sViewIds.put(ResourceIds.description, 2);
        sViewIds.put(ResourceIds.next, 3);
        sViewIds.put(ResourceIds.flow_titles, 4);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts as all ones. invalidateAll sets it to 1 and executeBindings resets it to 0, which is
     * the only value hasPendingBindings reports as clean.
     */
    private long dirtyFlags = -1L;

    public TitleDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, sViewIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as accepted without storing anything, so callers setting
        // variables on this layout see no failure.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private TitleDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the description, slot 4 the flow, slot 3 the button and slot 1 the title, in
        // the order the base constructor takes them.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[2], (Flow) bindings[4], (AppCompatButton) bindings[3], (AppCompatTextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
