/*
 * Base binding for a single action button whose layout can bind a NotificationData item and a
 * NotificationsViewModel, held in the userData field. Both variables are protected and have no
 * setters here, so subclasses provide them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class NotificationActionBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton actionButton;
    @Bindable
    protected pl.fenrira.core.models.NotificationData notificationData;
    @Bindable
    protected app.feature.NotificationsViewModel userData;

    protected NotificationActionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatButton actionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
    }
}
