/*
 * Binds a header's title to a single text view: setHeaderData stores the header and marks bit 0x1,
 * invalidateAll marks 0x2, and executeBindings writes the title whenever either bit is pending.
 * The constructor ends with invalidateAll, so the text is written on the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.resources.BindingVariables;
import pl.fenrira.core.models.HeaderData;

public class HeaderBinding3 extends HeaderBinding2 {

    private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;

    /**
     * No views are looked up by ID alone, so no ID table is passed to mapBindings.
     */
    private static final SparseIntArray VIEW_IDS = null;
    // views
    private final AppCompatTextView titleText;
    // values
    private long dirtyFlags = -1;

    public HeaderBinding3(DataBindingComponent bindingComponent, View root) {
        // One slot, holding the title text view at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, NO_INCLUDES, VIEW_IDS));
    }

    private HeaderBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields because the header is a plain variable, not an observable.
        super(bindingComponent, root, 0);
        this.titleText = (AppCompatTextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the full-rebind bit; assigning instead of ORing is enough because 0x2 alone
            // passes the 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.header == variableId) {
            setHeaderData((HeaderData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeaderData(HeaderData HeaderData) {
        this.header = HeaderData;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.header);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HeaderData header = this.header;
        String headerTitle = null;

        // Mask 0x3 covers a new header or a full rebind; a null header leaves headerTitle null, so
        // the text is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            // read header.title
            if (header != null) {
                headerTitle = header.getTitle();
            }

        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, headerTitle);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): null
    flag mapping end*/
}
