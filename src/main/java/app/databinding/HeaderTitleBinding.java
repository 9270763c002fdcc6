/*
 * Binds a HeaderData to one text view showing its title. setHeaderData, reached directly or
 * through setVariable with BindingVariables.data, stores the value and sets dirty bit 0x1.
 * invalidateAll, run by the constructor, sets bit 0x2. executeBindings takes and clears both bits
 * under the lock and writes the title when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.HeaderData;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class HeaderTitleBinding extends HeaderBinding6  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final AppCompatTextView titleText;

    public HeaderTitleBinding(DataBindingComponent bindingComponent, View root) {
        // One slot: the root text view is the only bound view, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HeaderTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.titleText = (AppCompatTextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any other id returns false and nothing is stored; a value that is not a HeaderData makes
        // the cast throw.
        if (BindingVariables.data == variableId) {
            setHeaderData((HeaderData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeaderData(HeaderData headerData) {
        this.header = headerData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered here (local field count 0), so this never marks a flag.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the same lock keeps a concurrent setHeaderData from losing its
        // bit.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeaderData headerData = this.header;
        String headerDataTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null header leaves the title null, and the text view is still set to null, so
                // an earlier title does not remain on screen.
                if (headerData != null) {
                    // read headerData.title
                    headerDataTitle = headerData.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, headerDataTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
