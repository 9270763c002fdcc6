/*
 * Shows the name of an AreaCode in a single text view. Dirty bit 0x1 marks a new model and bit 0x2
 * marks a full invalidation. setAreaCode stores the model, sets its bit and asks for a rebind.
 * executeBindings takes and clears the bits under the lock, then writes the name, or null when
 * there is no model, into the view.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.AreaCode;

public class AreaCodeBinding4 extends AreaCodeBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final AppCompatTextView codeNameView;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings.
     * The constructor's invalidateAll then replaces this value with 0x2.
     */
    private long dirtyFlags = -1;

    public AreaCodeBinding4(DataBindingComponent component, View root) {
        // Maps one view slot with no includes and no id table, so bindings[0] is the text view
        // itself.
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, sIncludes, sViewsWithIds));
    }

    private AreaCodeBinding4(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
        );

        this.codeNameView = (AppCompatTextView) bindings[0];
        this.codeNameView.setTag(null);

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
            // Assigns rather than ORs, so any bit already set is replaced by the single
            // full-refresh bit.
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
        if (BindingVariables.value == variableId) {
            setAreaCode((AreaCode) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAreaCode(AreaCode areaCode) {
        this.areaCode = areaCode;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.value);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the same lock means a setter that runs during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AreaCode areaCode = this.areaCode;

        String nameName = null;

        // 0x3 is the model bit 0x1 plus the full bit 0x2. For example, after only setAreaCode the
        // flags are 0x1, and 0x1 & 0x3 = 1, so the name is read again.
        if ((dirtyFlags & 0x3L) != 0) {


            if (areaCode != null) {
                nameName = areaCode.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.codeNameView, nameName);
        }
    }
}
