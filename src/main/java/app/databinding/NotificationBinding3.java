/*
 * Binds a notification row whose root is a NotificationView. setData and setClickListener store
 * their variables and set bits 0x1 and 0x2. executeBindings hands the data to NotificationBinder
 * and registers the view model as the view's click listener. Each part is redone only when its own
 * bit or the full-refresh bit 0x4 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.NotificationBinder;
import app.feature.NotificationsViewModel;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;
import app.resources.BindingVariables;

public class NotificationBinding3 extends NotificationItemBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1;

  public NotificationBinding3(final DataBindingComponent  bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private NotificationBinding3(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (NotificationView) bindings[0]
    );
    this.notificationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x4 is included in both the 0x5 and 0x6 masks, so a full refresh redoes the content
      // and the listener.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.data == variableId) {
      setData((NotificationData) variable);
    }
    else if (BindingVariables.viewModel == variableId) {
      // The view model under the viewModel variable id is what becomes the notification click
      // listener.
      setClickListener((NotificationsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void setData(NotificationData Data) {
    this.data = Data;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }
  public void setClickListener(NotificationsViewModel ClickListener) {
    this.viewModel = ClickListener;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    NotificationsViewModel binder = viewModel;
    NotificationData data1 = data;

    // Mask 0x5 covers a data change or a full refresh. Flags 0x2 alone give 0x2 & 0x5 = 0, so the
    // content is not rebound when only the listener changes.
    if ((dirtyFlags & 0x5L) != 0) {
      NotificationBinder.bindNotification( notificationView, data1);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // The view model is passed even when it is null, so clearing the variable also replaces the
      // previously registered listener.
      notificationView.setOnNotificationClickListener(binder);
    }
  }
}
