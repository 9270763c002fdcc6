/*
 * Binds one text view to the label of a BlikAMKey. setKey stores the key, marks bit 0x1 dirty and
 * schedules a rebind. executeBindings later takes and clears the dirty bits under the lock, then
 * writes the key's label into blikText, or null when no key is set. Bit 0x2 marks a full
 * invalidation, so the first pass after construction or invalidateAll rewrites the text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.BlikAMKey;
import app.resources.BindingVariables;

public class BlikKeyBinding2 extends BlikKeyBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts at -1, with every bit set, so the object reports pending bindings until the first
     * executeBindings clears it.
     */
    private long dirtyFlags = -1;
    public BlikKeyBinding2(DataBindingComponent bindingComponent, View root) {
        // The layout has one view, so mapBindings returns a one-slot array whose slot 0 is the
        // text view cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private BlikKeyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[0]
            );
        this.blikText.setTag(null);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the data id is accepted; any other id returns false so the caller knows it was not
        // handled here.
        if (BindingVariables.data == variableId) {
            setKey((BlikAMKey) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setKey(BlikAMKey Key) {
        this.blikKey = Key;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags in one synchronized block means a key set during this
        // pass sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BlikAMKey blikKey = this.blikKey;
        String keyLabel = null;

        // Mask 0x3 covers the key bit and the invalidation bit; e.g. after setKey the flags are
        // 0x1, and 0x1 & 0x3 = 1, so the label is read again.
        if ((dirtyFlags & 0x3L) != 0) {
            if (blikKey != null) {
                keyLabel = blikKey.getLabel();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.blikText, keyLabel);
        }
    }

}
