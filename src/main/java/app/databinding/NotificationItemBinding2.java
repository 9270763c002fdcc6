/*
 * Binds a NotificationData item and a NotificationsViewModel to a single NotificationView that is
 * also the layout root. Setting the item marks bit 1, setting the view model marks bit 2, and
 * invalidateAll sets bit 4 for a full pass. executeBindings snapshots and clears the bits under
 * the lock. It rebinds the notification content when bit 1 or 4 is set, and installs the view
 * model as the click listener when bit 2 or 4 is set, so each input refreshes only its own part.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.feature.NotificationsViewModel;
import app.resources.BindingVariables;
import app.ui.bindings.NotificationBinder;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

public class NotificationItemBinding2 extends NotificationBinding4 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags;

    public NotificationItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is mapped; bindings[0] is the NotificationView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (a count of 0 is passed up), so no field change is ever
        // handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the item and viewModel ids; a value of another type fails the
        // cast.
        if (BindingVariables.item == variableId) {
            setNotification((NotificationData) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((NotificationsViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable NotificationsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    public void setNotification(@Nullable NotificationData Notification) {
        this.notification = Notification;
        synchronized (this) {
            this.dirtyFlags |= 1L;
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
        // localize variables for thread safety
        // notification
        NotificationData notification = this.notification;
        // clickListener
        NotificationsViewModel clickListener = this.viewModel;
        // Mask 0x5 is item (1) or full pass (4). After setNotification alone, dirtyFlags is 1, so
        // the content is rebound but the click listener is left alone. On the first pass (4) both
        // blocks run, and a null notification is passed on if none was set.
        if ((dirtyFlags & 0x5L) != 0) {
            NotificationBinder.bindNotification(
                    this.notificationView,
                    notification
            );
        }
        // The view model itself is what gets installed as the notification click listener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.notificationView.setOnNotificationClickListener(clickListener);
        }
    }

    private NotificationItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (NotificationView) bindings[0]);

        // All bits stay set until invalidateAll narrows them to 4.
        this.dirtyFlags = -1;
        this.notificationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
