/*
 * Binds a notification row by handing the NotificationData to NotificationBinder, which fills the
 * root NotificationView. Bit 1 marks new data and bit 4 a full refresh from invalidateAll. The
 * view model setter only stores its value, and executeBindings never reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.NotificationBinder;
import app.feature.NotificationsViewModel;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class NotificationItemBinding4 extends NotificationBinding7 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    // The photo view has no binding tag, so mapBindings finds it by its resource id and puts it in
    // slot 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.iv_photo, 1);
  }

  public NotificationItemBinding4(DataBindingComponent bindingComponent, View root) {
    // Two slots: 0 is the root NotificationView, and 1 is the photo matched by id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int sourceId, Object observable, int fieldId) {
    switch (sourceId) {
      default:
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.item == variableId) {
      setNotification((NotificationData) variable);
    } else if (BindingVariables.notificationCallback == variableId) {
      setNotificationCallback((NotificationsViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setNotification(NotificationData notification) {
    this.notificationData = notification;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  public void setNotificationCallback(NotificationsViewModel notificationCallback) {
    // Only stored: no dirty bit, notification or rebind follows, so replacing the view model never
    // redraws the row.
    this.viewModel = notificationCallback;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    NotificationData notificationDataLocal = notificationData;
    // Mask 5 covers bits 1 and 4, so new data or a full refresh rebinds the row; null data is
    // passed straight to the binder.
    long dirtyValue = dirtyFlags & 5;
    if (dirtyValue!= 0) {
      NotificationBinder.bindNotification(this.notificationView, notificationDataLocal);
    }
  }

  private NotificationItemBinding4(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        , (NotificationView) bindings[0]
        );
    // Only the root carried a binding tag to clear, because the photo was matched by id.
    this.notificationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
