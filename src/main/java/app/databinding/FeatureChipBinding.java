/*
 * Binds one Feature to the ResizableChipView inside a FrameLayout root through
 * ChipBindings.bindFeatureChip. setVariable or setFeature stores the feature, sets a dirty bit and
 * requests a rebind. executeBindings later reads and clears the bits under the object lock, and
 * hands the feature to the chip only when the initial-pass bit or the new-feature bit is set.
 * mDirtyFlags is the state shared between the setters and the rebind pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.BindingVariables;
import app.ui.bindings.ChipBindings;

import pl.fenrira.core.models.Feature;
import pl.fenrira.core.ui.views.ResizableChipView;

public class FeatureChipBinding extends FeatureBinding2  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout mboundView0;
    private final ResizableChipView mboundView1;

    public FeatureChipBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills two slots: 0 is the FrameLayout root and 1 is the chip. The two null
        // arrays mean the layout has no includes and no views looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FeatureChipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the view, so the view carries no
        // leftover binding tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ResizableChipView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces a first pass, so the chip is bound even if setFeature is never called. In that
        // case it receives a null feature.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the initial pass and 0x1 a new feature, so 0x3 in executeBindings() covers both.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked step means a setFeature that lands after this
            // point sets its bit again and causes another pass, so the change is not lost.
            mDirtyFlags = 0;
        }
        // The feature is read into a local once, so the value checked and the value bound are the
        // same even if setFeature runs meanwhile.
        final Feature feature = this.feature;
        if ((dirtyFlags & 0x3L) != 0) {

            // The feature can be null here; the chip's handling of that is left to
            // bindFeatureChip.
            ChipBindings.bindFeatureChip(this.mboundView1, feature);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the item id is accepted. Any other id returns false, which tells the caller this
        // layout has no such variable.
        if (BindingVariables.item == variableId) {
            // An object that is not a Feature makes this cast throw ClassCastException.
            setFeature((Feature) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeature(Feature Feature) {
        this.feature = Feature;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the item property are told before the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
