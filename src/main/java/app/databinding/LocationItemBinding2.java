/*
 * Shows a location's name in a single text view that is also the layout root. setLocation sets bit
 * 0x1 and invalidateAll sets 0x4, and executeBindings updates the text whenever either bit is
 * pending. The listener passed through setVariable is only stored in a field and takes no part in
 * binding.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import resources.BR;

public class LocationItemBinding2 extends LocationBinding2 {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 marks a new location and 0x4 a full invalidation; the field holds -1 until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final androidx.appcompat.widget.AppCompatTextView textView;

    public LocationItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LocationItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The text view is the root, held in slot 0 of a one-slot array.
        this.textView = (androidx.appcompat.widget.AppCompatTextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Two variable ids are accepted; any other returns false.
        if (BR.item == variableId) {
            setLocation((pl.fenrira.core.models.Location) variable);
        }
        else if (BR.callback == variableId) {
            setListener((pl.fenrira.core.utils.interfaces.ObjectCallback) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setListener(pl.fenrira.core.utils.interfaces.ObjectCallback listener) {
        // No dirty bit is set and no rebind is requested, so nothing in executeBindings depends on
        // this field.
        this.listener = listener;
    }
    public void setLocation(pl.fenrira.core.models.Location item) {
        this.location = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        pl.fenrira.core.models.Location location = this.location;
        java.lang.String itemName = null;

        // 0x5 means bit 0x1 or bit 0x4. A null location leaves itemName null, which empties the
        // text.
        if ((dirtyFlags & 0x5L) != 0) {
            if (location != null) {
                // read item.name
                itemName = location.getName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textView, itemName);
        }
    }
}
