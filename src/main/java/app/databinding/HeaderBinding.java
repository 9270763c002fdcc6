/*
 * Binds a header row: a title, and a count of new items shown as a bullet followed by a plural
 * string. setData stores the HeaderData, marks bit 0x1 and schedules a rebind. executeBindings
 * takes and clears the flags, reads the title and the new count, then writes both texts and sets
 * the count view's visibility. Bit 0x2 is the full-invalidation bit, set at construction and by
 * invalidateAll.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.HeaderData;
import app.resources.BindingVariables;
import app.resources.PluralRes;

public class HeaderBinding extends HeaderDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout container;
    private final TextView titleView;
    private final TextView countView;
    private long dirtyFlags = -1;
    public HeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the container at 0, the title at 1 and the count at 2, matching the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.countView = (TextView) bindings[2];
        this.countView.setTag(null);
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
        if (BindingVariables.data == variableId) {
            setData((HeaderData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(HeaderData Data) {
        this.headerData = Data;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HeaderData data = this.headerData;
        // These defaults apply when data is null: the count stays 0, so the count view is hidden
        // and the plural string is formatted for 0.
        int dataNewCount = 0;
        boolean dataShowCount = false;
        String dataGetTitle = null;
        String countText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                dataGetTitle = data.getTitle();
                dataNewCount = data.getNewCount();
            }

            // The count view is shown only for a strictly positive count; a negative count hides
            // it, the same as zero.
            dataShowCount = dataNewCount > 0;

            Resources resources = this.countView.getResources();
            int countNew = PluralRes.count_new;
            resources.getQuantityString(countNew, dataNewCount, dataNewCount);
            // The count is passed both as the quantity that picks the plural form and as the
            // format argument; e.g. a count of 3 gives the bullet, a space, and the form chosen
            // for 3 with 3 filled in.
            countText = "\u2022 " + this.countView.getResources().getQuantityString(countNew, dataNewCount, dataNewCount);
        }

        // The title, the count text and the visibility are written together whenever the data bit
        // or the invalidation bit is set; with null data the title view receives null.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dataGetTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countView, countText);
            ViewBindings.setVisibleOrGone(this.countView, dataShowCount);
        }
    }

}
