/*
 * Binds one AreaCode to a single text view, showing its name followed by " +" and its dial code.
 * setAreaCode, reached directly or through setVariable, stores the value, sets dirty bit 0x1 and
 * requests a rebind. invalidateAll sets bit 0x2 and runs at the end of construction, so the first
 * pass writes the label even before any data arrives. executeBindings takes and clears the bits
 * under the object lock and writes the text when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.AreaCode;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class AreaCodeBinding2 extends AreaCodeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final AppCompatTextView codeText;

    public AreaCodeBinding2(DataBindingComponent bindingComponent, View root) {
        // Slot count 1: the root text view is the only bound view and sits at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private AreaCodeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are declared, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            );
        this.codeText = (AppCompatTextView) bindings[0];
        this.codeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 0x2 alone is enough for a full refresh, because
                // executeBindings tests mask 0x3, which covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and stores nothing; a value of the wrong type makes the cast
        // throw ClassCastException.
        if (BindingVariables.data == variableId) {
            setAreaCode((AreaCode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAreaCode(AreaCode AreaCode) {
        this.areaCode = AreaCode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing inside one lock means a setter that runs during this pass sets its
        // bit afresh and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AreaCode areaCode = this.areaCode;
        int areaCodeGetCode = 0;
        String areaCodeGetName = null;
        String areaCodeLabel = null;

        // Bit 0x1 comes from setAreaCode and bit 0x2 from invalidateAll; either one rebuilds the
        // label.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null areaCode the name stays null and the code 0, so the label becomes
                // "null +0"; with name "Spain" and code 34 it becomes "Spain +34".
                if (areaCode != null) {
                    // read areaCode.getName()
                    areaCodeGetName = areaCode.getName();
                    // read areaCode.getCode()
                    areaCodeGetCode = areaCode.getCode();
                }
                // read areaCode.name + " +" + areaCode.code
                areaCodeLabel = areaCodeGetName + " +" + areaCodeGetCode;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.codeText, areaCodeLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
