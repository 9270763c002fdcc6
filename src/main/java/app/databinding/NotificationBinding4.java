/*
 * Abstract binding base wrapping one NotificationView. It keeps NotificationData and a
 * NotificationsViewModel and exposes getters for both, but declares an abstract setter only for
 * the view model.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;
import app.feature.NotificationsViewModel;

public abstract class NotificationBinding4 extends ViewDataBinding {

  public final NotificationView notificationView;

  /**
   * No setter for this field is declared here; getNotification returns it as is.
   */
  protected NotificationData notification;

  protected NotificationsViewModel viewModel;

  protected NotificationBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      NotificationView notificationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationView = notificationView;
  }

  public abstract void setViewModel(NotificationsViewModel viewModel);

  public NotificationsViewModel getViewModel() {
    return viewModel;
  }

  public NotificationData getNotification() {
    return notification;
  }

}
