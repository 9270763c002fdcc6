/*
 * Abstract data-binding base for a layout with accept and cancel buttons. It exposes both buttons
 * as public fields and declares two bindable variables, a NotificationData and a
 * NotificationsViewModel, for a concrete subclass to fill and apply to the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.feature.NotificationsViewModel;
import pl.fenrira.core.models.NotificationData;

public abstract class NotificationActionsBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton acceptButton;
    @NonNull
    public final AppCompatButton cancelButton;

    @Bindable
    protected NotificationData mNotification;
    @Bindable
    protected NotificationsViewModel mViewModel;

    /**
     * The subclass passes in both buttons after looking them up; the component, root and
     * local-field count go unchanged to ViewDataBinding.
     */
    protected NotificationActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton acceptButton, AppCompatButton cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
    }

}
