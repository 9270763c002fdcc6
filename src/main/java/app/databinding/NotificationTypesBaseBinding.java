/*
 * Binds the notification filter dialog, which has a save icon, a notification types list and a
 * toolbar, plus the view model set through setViewModel. The constructor forwards the three views
 * to NotificationFilterBinding's constructor and also keeps them in this class's own final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.feature.NotificationsViewModel;
import pl.fenrira.core.ui.views.NotificationTypesListView;

/** Base binding of the notification filter dialog (dialog_notification_filter). */
public abstract class NotificationTypesBaseBinding extends NotificationFilterBinding {
    public final AppCompatImageView saveIcon;
    public final NotificationTypesListView list;
    public final Toolbar toolbar;

    protected NotificationTypesBaseBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView saveIcon, NotificationTypesListView list, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount, saveIcon, list, toolbar);
        this.saveIcon = saveIcon;
        this.list = list;
        this.toolbar = toolbar;
    }

    /**
     * Accepts null, leaving the dialog without a model to read.
     */
    public abstract void setViewModel(@Nullable NotificationsViewModel viewModel);
}
