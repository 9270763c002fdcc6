/*
 * Concrete binding for a notification list item whose only bound view is a NotificationView.
 * setNotification, or setVariable with the data id, stores the item, sets a dirty bit and requests
 * a rebind. executeBindings later takes and clears the bits under the lock, then passes the item
 * to NotificationBinder.bindNotification when the data bit or the full-rebind bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.NotificationBinder;
import app.resources.BindingVariables;

public class NotificationItemBinding3 extends NotificationBinding6 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 0x1 marks a changed notification and 0x2 a full rebind. The field starts as -1 so that
     * every bit is set, and hasPendingBindings reports true until the first pass clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public NotificationItemBinding3(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings collects the single tagged view into the array that the private constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private NotificationItemBinding3(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (pl.fenrira.core.ui.views.NotificationView) bindings[0]
        );
        // The view's tag is cleared once it has been mapped, and setRootTag records this binding
        // on the root view.
        this.notificationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the bits instead of ORing them. 0x2 alone is enough, because the 0x3
                // mask in executeBindings covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the data id is handled. Any other id returns false, so the caller can tell the
        // variable was not set.
        if (BindingVariables.data == variableId) {
            setNotification((pl.fenrira.core.models.NotificationData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNotification(@Nullable pl.fenrira.core.models.NotificationData Notification) {
        this.notification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and then zeroed while holding the lock, so a setter running during
        // this pass sets fresh bits for another pass instead of having them lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        pl.fenrira.core.models.NotificationData notification = this.notification;
        // Mask 0x3 runs the adapter when the item changed or everything was invalidated. For
        // example, right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses BindingAdapter here.
            NotificationBinder.bindNotification(this.notificationView, notification);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
