/*
 * Holds references to the camera screen's views and binds no variables. The static table maps
 * eight view ids to slots 1 to 8 of the array that mapBindings fills, and slot 0 is the root
 * FrameLayout. The private constructor casts each slot to the view type the superclass expects.
 * Because there are no variables, setVariable accepts every id, and executeBindings only clears
 * the dirty flag that invalidateAll sets during construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.resources.ResourceIds;

public class CameraBinding2 extends CameraBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the casts in the private constructor; e.g. preview maps to 2,
     * so bindings[2] is passed on as the PreviewView.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.camera_control, 1);
        sViewsWithIds.put(ResourceIds.preview, 2);
        sViewsWithIds.put(ResourceIds.tv_duration, 3);
        sViewsWithIds.put(ResourceIds.flow_control, 4);
        sViewsWithIds.put(ResourceIds.flashlight, 5);
        sViewsWithIds.put(ResourceIds.execute, 6);
        sViewsWithIds.put(ResourceIds.camera_facing, 7);
        sViewsWithIds.put(ResourceIds.preview_container, 8);
    }

    private final FrameLayout rootLayout4;
    private long dirtyFlags = -1;
    public CameraBinding2(DataBindingComponent bindingComponent, View root) {
        // The array size 9 is the root slot plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CameraBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (AppCompatImageView) bindings[7]
            , (ContentLoadingProgressBar) bindings[6]
            , (AppCompatImageView) bindings[5]
            , (Flow) bindings[4]
            , (PreviewView) bindings[2]
            , (FragmentContainerView) bindings[8]
            , (AppCompatTextView) bindings[3]
            );
        this.rootLayout4 = (FrameLayout) bindings[0];
        this.rootLayout4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One flag bit is enough because the layout has no variables to track separately.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variableId, so callers are told every variable was accepted even
        // though none is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views; resetting the flag only lets hasPendingBindings return
        // false afterwards.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
