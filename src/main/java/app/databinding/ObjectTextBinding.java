/*
 * Shows any object as text in a single view by calling its toString. setValue stores the object in
 * the inherited item field and sets bit 0x1, and invalidateAll sets bit 0x2. executeBindings takes
 * and clears the bits under the lock. If either bit is set, it writes the object's text, or null
 * when the object is null.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

public class ObjectTextBinding extends GenericBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final AppCompatTextView valueView;
    /**
     * All bits set at construction, so a pending binding is reported until the first
     * executeBindings; invalidateAll then sets it to 0x2.
     */
    private long dirtyFlags = -1;

    public ObjectTextBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, sIncludes, sViewsWithIds));
    }

    private ObjectTextBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
        );

        this.valueView = (AppCompatTextView) bindings[0];
        this.valueView.setTag(null);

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
        if (BindingVariables.value == variableId) {
            // Any type is accepted without a cast, since the value is only turned into a string.
            setValue(object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setValue(Object value) {
        // Stored in the inherited field named item, which executeBindings reads back.
        this.item = value;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Object value = this.item;

        String valueToString = null;

        // 0x3 joins the value bit 0x1 and the full bit 0x2. For example, after setValue(42) the
        // flags are 0x1, so the text becomes "42".
        if ((dirtyFlags & 0x3L) != 0) {


            if (value != null) {
                valueToString = value.toString();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.valueView, valueToString);
        }
    }
}
