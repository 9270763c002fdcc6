/*
 * Puts a FeatureItem's label on a checkbox. Slot 0 is the root layout and slot 1 is the checkbox,
 * which goes to the superclass. setFeatureItem stores the item in the inherited feature field and
 * sets bit 0x1, and invalidateAll sets bit 0x2. When either bit is set, executeBindings writes the
 * label, or null if there is no item, as the checkbox text.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.FeatureItem;

public class FeatureCheckBinding extends FeatureBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    /**
     * All bits set at construction, so a pending binding is reported until the first
     * executeBindings.
     */
    private long dirtyFlags = -1;

    public FeatureCheckBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }

    private FeatureCheckBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
        );

        // checkBox is the superclass field assigned from bindings[1] in the super call.
        this.checkBox.setTag(null);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        if (BindingVariables.feature == variableId) {
            // The cast throws ClassCastException for a value of the wrong type; null is accepted
            // and clears the text.
            setFeatureItem((FeatureItem) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFeatureItem(FeatureItem featureItem) {
        this.feature = featureItem;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.feature);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeatureItem featureItem = this.feature;

        String featureLabel = null;

        // 0x3 combines the item bit 0x1 and the full bit 0x2. For example, invalidateAll alone
        // gives 0x2 & 0x3 = 2, so the label is written again.
        if ((dirtyFlags & 0x3L) != 0) {


            if (featureItem != null) {
                featureLabel = featureItem.getLabel();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.checkBox, featureLabel);
        }
    }
}
