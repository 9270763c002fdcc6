package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

/**
 * Abstract binding that hosts one NotificationView.
 */
public abstract class NotificationBinding6 extends ViewDataBinding {
  protected NotificationData notification;

  public final NotificationView notificationView;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected NotificationBinding6(Object bindingComponent, View root, int localFieldCount,
      NotificationView notificationView) {
    super(bindingComponent, root, localFieldCount);
    this.notificationView = notificationView;
  }

  /**
   * Returns null until a notification has been set.
   */
  public NotificationData getNotification() {
    return notification;
  }
}
