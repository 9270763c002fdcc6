/*
 * Binds a notification model and a click listener onto a NotificationView root that also contains
 * a RecyclerView. Each setter stores its value, sets a dirty bit, notifies observers and requests
 * a rebind. executeBindings later swaps the bits out under the lock and updates only the views
 * those bits touch. The bits are 0x1 for data, 0x4 for the listener and 0x8 for a full invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DiffAdapter;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.NotificationBinder;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.ui.views.NotificationView;

public class NotificationBinding5 extends NotificationListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The view with this id goes to slot 1 of the bindings array, which the constructor casts to
    // RecyclerView; slot 0 is the root.
    sViewsWithIds.put(ResourceIds.list, 1);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll then replaces the value with 0x8.
   */
  private long mDirtyFlags = -1L;

  public NotificationBinding5(
    @NonNull final DataBindingComponent component,
    @NonNull final View view
  ) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 2, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 8;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Unknown ids return false, telling the caller the variable does not belong to this layout; a
    // value of the wrong type throws ClassCastException at the cast.
    if (BindingVariables.data == variableId) {
      setData((NotificationData) variable);
    } else  if (BindingVariables.adapter == variableId) {
      setHandler((DiffAdapter) variable);
    } else  if (BindingVariables.listener == variableId) {
      setListener((NotificationView.OnNotificationClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListener(@Nullable final NotificationView.OnNotificationClickListener Listener) {
    this.listener = Listener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.listener);
    super.requestRebind();
  }

  public void setHandler(@Nullable final DiffAdapter Handler) {
    this.viewModel = Handler;
  }

  public void setData(@Nullable final NotificationData Data) {
    this.notification = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Cleared under the lock before any view is touched, so a setter called during this pass
      // marks a fresh bit for the next pass instead of being lost.
      mDirtyFlags = 0;
    }
    final NotificationData data = notification;

    final NotificationView.OnNotificationClickListener listener = this.listener;


    // 0x9 means data changed or a full invalidate; after only setListener the flags are 0x4, so
    // 0x4 & 0x9 is 0 and the notification is not rebound.
    if (((dirtyFlags & 0x9L)) != 0) {

      NotificationBinder.bindNotification(this.notificationView, data);
    }
    if (((dirtyFlags & 0xcL)) != 0) {

      this.notificationView.setOnNotificationClickListener(listener);
    }
  }

  private NotificationBinding5(
    @NonNull final DataBindingComponent component,
    @NonNull final View view,
    final Object[] bindings
  ) {
    super(component, view, 0, (RecyclerView) bindings[1], (NotificationView) bindings[0]);
    this.notificationView.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
}
