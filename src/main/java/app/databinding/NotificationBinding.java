/*
 * Abstract binding with no view fields that holds a NotificationData and a click listener for a
 * notification layout; subclasses implement setListener, and both getters return whatever a
 * subclass last stored, or null before anything is set.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

public abstract class NotificationBinding extends ViewDataBinding {
    // variables
    protected NotificationView.OnNotificationClickListener listener;
    protected NotificationData notification;

    protected NotificationBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setListener(pl.fenrira.core.ui.views.NotificationView.OnNotificationClickListener listener);

    public pl.fenrira.core.models.NotificationData getNotification() {
        return notification;
    }

    public NotificationView.OnNotificationClickListener getListener() { return listener; }
}
