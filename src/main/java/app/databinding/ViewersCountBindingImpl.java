/*
 * Shows a MetadataViewers item as one HTML-formatted line in a TextView. setViewers stores the
 * item, sets bit 0x1 and requests a rebind, and invalidateAll sets 0x2. executeBindings runs when
 * either bit is set: it turns the last-month user and view counts into plural phrases, places both
 * into one placeholder string and renders it with setHtmlText.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import app.resources.BindingVariables;
import app.resources.PluralRes;
import app.resources.StringRes;

import pl.fenrira.core.models.MetadataViewers;

public class ViewersCountBindingImpl extends MetadataViewersBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout root;
    private final TextView viewersCount;
    /**
     * 0x1 marks a new item and 0x2 a full rebind. The initial -1 marks everything pending until
     * the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    public ViewersCountBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewersCountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.viewersCount = (TextView) bindings[1];
        this.viewersCount.setTag(null);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The item arrives under BindingVariables.item, while setViewers announces the change
        // under BindingVariables.metadataViewers.
        if (BindingVariables.item == variableId) {
            setViewers((MetadataViewers) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewers(MetadataViewers viewers) {
        this.metadataViewers = viewers;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.metadataViewers);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String stringUtilsViewersTextMetadataViewers = null;
        // data
        MetadataViewers data = this.metadataViewers;
        int dataUsersCountInLastMonth = 0;
        int dataViewsCountInLastMonth = 0;
        String pluralsViews = null;
        String pluralsUsers = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null item leaves both counts at 0, so the text is still built from the plural
            // forms for zero.
            if (data != null) {
                // read data.viewsCountInLastMonth
                dataViewsCountInLastMonth = data.getViewsCountInLastMonth();
                // read data.usersCountInLastMonth
                dataUsersCountInLastMonth = data.getUsersCountInLastMonth();
            }

            Resources resources = this.viewersCount.getResources();
            resources.getQuantityString(PluralRes.viewers_placeholder_views
                    , dataViewsCountInLastMonth
                    , dataViewsCountInLastMonth);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. Example: 5 views picks the form for 5 and inserts 5 into it.
            pluralsViews = this.viewersCount.getResources().getQuantityString(PluralRes.viewers_placeholder_views
                    , dataViewsCountInLastMonth
                    , dataViewsCountInLastMonth);
            Resources resources1 = this.viewersCount.getResources();
            resources1.getQuantityString(PluralRes.viewers_placeholder_users
                    , dataUsersCountInLastMonth
                    , dataUsersCountInLastMonth);
            pluralsUsers = this.viewersCount.getResources().getQuantityString(PluralRes.viewers_placeholder_users
                    , dataUsersCountInLastMonth
                    , dataUsersCountInLastMonth);
            Resources resources2 = this.viewersCount.getResources();
            resources2.getString(StringRes.viewers_placeholder, pluralsUsers, pluralsViews);
            // The users phrase fills the first argument and the views phrase the second, so
            // swapping them would swap their places in the sentence.
            stringUtilsViewersTextMetadataViewers = this.viewersCount.getResources()
                    .getString(StringRes.viewers_placeholder, pluralsUsers, pluralsViews);
        }
        // Both bits lead here, so a new item and a full rebind each redraw the text.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindings.setHtmlText(this.viewersCount, stringUtilsViewersTextMetadataViewers);
        }
    }
}
