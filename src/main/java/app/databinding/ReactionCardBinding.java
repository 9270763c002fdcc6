/*
 * Binds a reaction card layout with two avatar and reaction pairs, a title, a description and
 * layout helpers, and declares no variables and no observable fields. Views are mapped once in the
 * constructor; executeBindings has nothing to write and only clears the pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.R;

public class ReactionCardBinding extends ThumbnailGridBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Ten slots: slot 0 is the root ConstraintLayout found by its layout tag, and slots 1–9 are
     * found by the ids listed here.
     */
    private static final SparseIntArray viewIdsMap = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        viewIdsMap.put(R.id.guideline_viewport_middle, 1);
        viewIdsMap.put(R.id.barrier, 2);
        viewIdsMap.put(R.id.avatar2, 3);
        viewIdsMap.put(R.id.reaction2, 4);
        viewIdsMap.put(R.id.avatar1, 5);
        viewIdsMap.put(R.id.reaction1, 6);
        viewIdsMap.put(R.id.title, 7);
        viewIdsMap.put(R.id.description, 8);
        viewIdsMap.put(R.id.flow_title, 9);
    }

    public ReactionCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIdsMap));
    }

    private ReactionCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0, (FrameLayout) bindings[5], (FrameLayout) bindings[3], (Barrier) bindings[2], (AppCompatTextView) bindings[8], (Flow) bindings[9], (Guideline) bindings[1], (ShapeableImageView) bindings[6], (ShapeableImageView) bindings[4], (AppCompatTextView) bindings[7]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks the card as pending, so hasPendingBindings stays true until the next
            // executeBindings clears it.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and ignores the value, since this binding has no variables to
        // store.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
