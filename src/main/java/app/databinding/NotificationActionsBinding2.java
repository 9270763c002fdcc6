/*
 * Binds a pair of notification action buttons to the first two actions of a NotificationData and
 * sends clicks to NotificationsViewModel.onAction. It observes no LiveData, so its only dirty bits
 * are 0x1 for the notification, 0x2 for the view model and 0x4 for a full rebind. Button labels
 * are rebuilt when the notification or a full rebind bit is set, while the view model is only read
 * when a button is clicked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickHandler;
import app.feature.NotificationsViewModel;
import app.resources.BindingVariables;

import java.util.List;

import pl.fenrira.core.models.NotificationAction;
import pl.fenrira.core.models.NotificationData;

public class NotificationActionsBinding2 extends NotificationActionsBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all three views are found through binding tags.
     */
    private static final SparseIntArray sViewIds = null;

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public NotificationActionsBinding2(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root layout, 1 the accept button and 2 the cancel button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }

    private NotificationActionsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[1]
                , (AppCompatButton) bindings[2]
        );
        this.acceptButton.setTag(null);
        this.cancelButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mClickListenerTwo = new ClickHandler(this, 2);
        mClickListenerOne = new ClickHandler(this, 1);
        invalidateAll();
    }

    private final View.OnClickListener mClickListenerTwo;
    private final View.OnClickListener mClickListenerOne;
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
                // 0x4 is included in the label mask 0x5 and is the only bit that attaches
                // listeners, so this rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (BindingVariables.notification == variableId) {
                setNotification((NotificationData) variable);
            }
            else if (BindingVariables.viewModel == variableId) {
                setViewModel((NotificationsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                NotificationData notification = mNotification;
                NotificationsViewModel viewModel = mViewModel;
                if (viewModel != null && notification != null) {
                    List<NotificationAction> actions = notification.getActions();
                    if (actions != null) {
                        NotificationAction action = ViewDataBinding.getFromList(actions, 0);
                        if (action != null) {
                            viewModel.onAction(notification, action.getType());
                        }
                    }
                }
                break;
            }
            case 2: {
                NotificationData notification = mNotification;
                NotificationsViewModel viewModel = mViewModel;
                if (viewModel != null && notification != null) {
                    List<NotificationAction> actions = notification.getActions();
                    if (actions != null) {
                        NotificationAction action = ViewDataBinding.getFromList(actions, 1);
                        if (action != null) {
                            viewModel.onAction(notification, action.getType());
                        }
                    }
                }
                break;
            }
        }
    }
    public void setNotification(NotificationData notification) {
        // Bit 0x1 is the only variable bit in the label mask 0x5.
        this.mNotification = notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.notification);
        super.requestRebind();
    }
    public void setViewModel(NotificationsViewModel viewModel) {
        // Bit 0x2 triggers no view update, because the view model is read only inside onClick.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        NotificationData notification = mNotification;
        // 0x5 is the notification bit plus the full-rebind bit.
        long notificationFlags = 0x5L & dirtyFlags;
        String acceptLabel = null;
        String declineLabel;
        if (notificationFlags != 0L) {
            List<NotificationAction> notificationActions;
            if (notification != null) {
                notificationActions = notification.getActions();
            } else {
                notificationActions = null;
            }
            NotificationAction declineAction;
            NotificationAction acceptAction;
            if (notificationActions != null) {
                // Accept uses the action at index 0 and decline the one at index 1; an absent
                // action leaves its button label null.
                declineAction = ViewDataBinding.getFromList(notificationActions, 1);
                acceptAction = ViewDataBinding.getFromList(notificationActions, 0);
            } else {
                acceptAction = null;
                declineAction = null;
            }
            declineLabel = declineAction != null ? declineAction.getLabel() : null;
            if (acceptAction != null) {
                acceptLabel = acceptAction.getLabel();
            }
        } else {
            declineLabel = null;
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            this.acceptButton.setOnClickListener(mClickListenerOne);
            this.cancelButton.setOnClickListener(mClickListenerTwo);
        }
        if (notificationFlags != 0L) {
            TextViewBindingAdapter.setText(this.acceptButton, acceptLabel);
            TextViewBindingAdapter.setText(this.cancelButton, declineLabel);
        }
    }

}
