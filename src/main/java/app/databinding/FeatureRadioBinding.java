/*
 * Binds a feature item's label to a radio button inside a relative layout. setItem stores the
 * item, marks bit 1 and requests a rebind, and executeBindings then copies the label into the
 * button's text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.FeatureItem;

public class FeatureRadioBinding extends FeatureRadioBinding2 {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray sViewIds = null;

    private final RelativeLayout rootLayout;

    /**
     * Bit 1 marks a new item and bit 2 a full invalidate. The constructor's invalidateAll replaces
     * the initial all-ones value with 2, and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;

    public FeatureRadioBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewIds));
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
            this.dirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the featureItem variable is accepted. Any other id returns false, so the caller
        // knows the variable was not applied.
        if (BindingVariables.featureItem == variableId) {
            this.setItem((FeatureItem) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(FeatureItem item) {
        this.featureItem = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.featureItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags ;
        String label = null;
        FeatureItem item;
        // Flags are copied and cleared together under the lock, so bits set during binding wait
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        item = this.featureItem;
        if ((dirtyFlags & 3L) != 0L) {
            if (item != null) {
                label = item.getLabel();
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            // A null item leaves the label null, and the button then shows empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.radioButton, label);
        }
    }

    private FeatureRadioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root layout and slot 1 is the radio button handed to the base class. The
        // slot count 0 means no observables are tracked.
        super(bindingComponent, root, 0, (AppCompatRadioButton) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
