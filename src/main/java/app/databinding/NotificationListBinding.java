/*
 * Pairs a recycler view with a notification view and three variables: the notification data, a
 * diff adapter kept in the viewModel slot, and a notification click listener. Only the listener
 * has an abstract setter here. The notification has only a getter, and the adapter has no accessor
 * at all.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DiffAdapter;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

public abstract class NotificationListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final NotificationView notificationView;
    protected NotificationData notification;
    protected DiffAdapter viewModel;
    protected NotificationView.OnNotificationClickListener listener;
    protected NotificationListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView, NotificationView notificationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.notificationView = notificationView;
    }

    public NotificationData getNotification() {
        return notification;
    }

    public abstract void setListener(@Nullable NotificationView.OnNotificationClickListener listener);

    public NotificationView.OnNotificationClickListener getListener() { return listener; }
}
