/*
 * Binding for a static layout: three reaction images in frames, a title, a description and two
 * buttons, arranged by three Flow helpers. It has no variables and observes nothing, so its only
 * state is the dirty flag. invalidateAll raises the flag, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class ReactionsBinding extends FlowButtonsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view except the root is found by id, at slots 1 to 13.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.reaction_1_frame, 1);
        sViewsWithIds.put(ResourceIds.reaction1, 2);
        sViewsWithIds.put(ResourceIds.reaction2_frame, 3);
        sViewsWithIds.put(ResourceIds.reaction2, 4);
        sViewsWithIds.put(ResourceIds.reaction_3_frame, 5);
        sViewsWithIds.put(ResourceIds.reaction3, 6);
        sViewsWithIds.put(ResourceIds.title, 7);
        sViewsWithIds.put(ResourceIds.description, 8);
        sViewsWithIds.put(ResourceIds.btn_goto_settings, 9);
        sViewsWithIds.put(ResourceIds.btn_close, 10);
        sViewsWithIds.put(ResourceIds.flow_reactions, 11);
        sViewsWithIds.put(ResourceIds.flow_texts, 12);
        sViewsWithIds.put(ResourceIds.flow_buttons, 13);
    }

    // views
    private final ConstraintLayout rootLayout;

    /**
     * Starting at -1 keeps hasPendingBindings true until the first pass.
     */
    private long dirtyFlags = -1;

    public ReactionsBinding(DataBindingComponent bindingComponent, View root) {
        // Requests 14 slots: the root plus 13 id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ReactionsBinding(DataBindingComponent bindingComponent,
                             View root,
                             Object[] bindings) {
        // 0 observable slots, since onFieldChange has no cases.
        super(bindingComponent, root, 0,
            (AppCompatButton) bindings[10],
            (AppCompatButton) bindings[9],
            (AppCompatTextView) bindings[8],
            (Flow) bindings[13],
            (Flow) bindings[11],
            (Flow) bindings[12],
            (AppCompatImageView) bindings[2],
            (FrameLayout) bindings[1],
            (AppCompatImageView) bindings[4],
            (FrameLayout) bindings[3],
            (AppCompatImageView) bindings[6],
            (FrameLayout) bindings[5],
            (AppCompatTextView) bindings[7]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    // ----------------------------------------------------------------
    // property invalidation lifecycle

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do, because executeBindings only clears it.
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    // ----------------------------------------------------------------
    // dirty flag tracking & setVariable

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns true for every id without storing the value.
        return true;
    }

    // ----------------------------------------------------------------

    @Override
    protected void executeBindings() {
        // nothing to bind; only clear the dirty flags
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
