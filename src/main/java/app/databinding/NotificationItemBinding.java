/*
 * Abstract data-binding base for a notification row that wraps one NotificationView. The row's
 * data and NotificationsViewModel are protected slots set by subclasses, and getData exposes the
 * data.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.feature.NotificationsViewModel;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

public abstract class NotificationItemBinding extends ViewDataBinding {

    public final NotificationView notificationView;

    protected NotificationsViewModel viewModel;

    protected NotificationData data;

    protected NotificationItemBinding(Object bindingComponent, View root, int localFieldCount
            , NotificationView notificationView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.notificationView = notificationView;
    }

    public NotificationData getData() {
        return data;
    }
}
