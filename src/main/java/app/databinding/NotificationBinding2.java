/*
 * Binds NotificationData and a click listener to a NotificationView that is the single mapped view
 * of its layout. Each setter stores its value, marks a dirtyFlags bit and requests a rebind.
 * executeBindings takes and clears the bits under the lock and calls the binder or the listener
 * setter only for the parts that changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.NotificationBinder;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;
import app.resources.BindingVariables;

public class NotificationBinding2 extends NotificationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final NotificationView notificationView;
    /**
     * Bits are 1 for new data, 2 for a new listener and 4 for a full rebind. At -1 every bit is
     * set, so the binding stays pending until invalidateAll sets 4.
     */
    private long dirtyFlags = -1;

    public NotificationBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is mapped: index 0 is the NotificationView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private NotificationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.notificationView = (NotificationView) bindings[0];
        this.notificationView.setTag(null);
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
            // Assigns rather than ORs; bit 4 satisfies both masks in executeBindings, so data and
            // listener are both applied.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setData((NotificationData) variable);
        } else if (BindingVariables.notificationListener == variableId) {
            setListener((NotificationView.OnNotificationClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable NotificationView.OnNotificationClickListener listener) {
        this.listener = listener;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.notificationListener);
        super.requestRebind();
    }

    public void setData(@Nullable NotificationData data) {
        this.notification = data;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NotificationData data = this.notification;
        NotificationView.OnNotificationClickListener listener = this.listener;
        // Mask 5 rebinds the data on setData (1) or a full rebind (4).
        if ((dirtyFlags & 5) != 0) {
            NotificationBinder.bindNotification(this.notificationView, data);
        }
        // Mask 6 fires on setListener (2) or a full rebind (4). For example, setListener alone
        // leaves flags at 2, so 2 & 5 is 0 and the data is skipped, while 2 & 6 is 2 and the
        // listener is applied. A null listener is passed through as is.
        if ((dirtyFlags & 6) != 0) {
            this.notificationView.setOnNotificationClickListener(listener);
        }
    }
}
