/*
 * Abstract data-binding base for the notification filter dialog, exposing its close button, types
 * list and toolbar. Callers get an instance from one of the two inflate methods: the short form
 * supplies the default component, and both go through ViewDataBinding.inflateInternal with the
 * dialog_notification_filter layout id and cast the result. A concrete subclass implements
 * setViewModel, and getViewModel returns whatever mViewModel holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.feature.NotificationsViewModel;
import pl.fenrira.core.ui.views.NotificationTypesListView;
import app.resources.LayoutIds;

public abstract class NotificationFilterBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView closeButton;
    @NonNull
    public final NotificationTypesListView typesList;
    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected NotificationsViewModel mViewModel;

    /**
     * The subclass passes in the three views after looking them up; the component, root and
     * local-field count go unchanged to ViewDataBinding.
     */
    protected NotificationFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView closeButton, NotificationTypesListView typesList, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.typesList = typesList;
        this.toolbar = toolbar;
    }

    /**
     * Passes the default component.
     */
    @NonNull
    public static NotificationFilterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component may be null. The cast assumes that the binding produced for this layout id is
     * a subclass of this type.
     */
    @NonNull
    public static NotificationFilterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NotificationFilterBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.dialog_notification_filter, root, attachToRoot, component);
    }

    public abstract void setViewModel(@Nullable NotificationsViewModel viewModel);

    /**
     * Returns null until a model has been stored in mViewModel.
     */
    @Nullable
    public NotificationsViewModel getViewModel() {
        return mViewModel;
    }

}
