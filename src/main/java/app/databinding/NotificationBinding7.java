/*
 * Abstract data binding base for a notification item, holding the icon and notification view
 * references plus the notification data and view model variables that a concrete binding fills in.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class NotificationBinding7 extends ViewDataBinding {

    // views

    public final androidx.appcompat.widget.AppCompatImageView icon;
    public final pl.fenrira.core.ui.views.NotificationView notificationView;
    // variables

    protected pl.fenrira.core.models.NotificationData notificationData;
    protected app.feature.NotificationsViewModel viewModel;

    protected NotificationBinding7(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView icon
        , pl.fenrira.core.ui.views.NotificationView notificationView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.notificationView = notificationView;
    }

    /**
     * Returns whatever a subclass last stored, which is null until then.
     */
    public pl.fenrira.core.models.NotificationData getNotificationData() {
        return this.notificationData;
    }

}
