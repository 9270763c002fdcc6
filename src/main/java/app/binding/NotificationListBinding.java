/*
 * Abstract binding for the notifications list screen, holding the list, swipe-refresh layout and
 * toolbar as final views, plus a NotificationsViewModel presenter that subclasses set. The static
 * inflate methods create the binding from the fragment_notification_list layout. The
 * three-argument form uses the default binding component set through DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.renlabex.app.R;
import app.feature.NotificationsViewModel;

public abstract class NotificationListBinding extends ViewDataBinding {

    // fields

    protected NotificationsViewModel presenter;
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;
    public final Toolbar toolbar;

    // variable setters

    public abstract void setPresenter(NotificationsViewModel presenter);

    // constructor

    protected NotificationListBinding(
        Object bindingComponent, View root, int localFieldCount,
        RecyclerView list, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);

        this.list = list;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    // factory

    public static NotificationListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return inflate(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
    }

    public static NotificationListBinding inflate(
        LayoutInflater inflater, ViewGroup parent, boolean attach, Object bindingComponent) {
        // inflateInternal builds the binding for that layout id, and the cast holds only if that
        // layout yields a subclass of this type; with attach true the inflated root is added to
        // parent.
        return (NotificationListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_notification_list, parent, attach, bindingComponent);
    }

    public NotificationsViewModel getPresenter() { return presenter; }
}
