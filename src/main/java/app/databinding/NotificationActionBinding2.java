/*
 * Binds a single button, which is also the layout root, to a NotificationData and a
 * NotificationsViewModel. The button shows the label of the notification's first action. A click
 * passes the data and that action's type to the view model's onAction. The setters only set dirty
 * bits (1 for data, 2 for the handler, 4 for a full rebind) and request a rebind; no LiveData is
 * observed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import callback.ClickHandler;
import app.feature.NotificationsViewModel;
import pl.fenrira.core.models.NotificationAction;
import pl.fenrira.core.models.NotificationData;
import app.resources.BindingVariables;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class NotificationActionBinding2 extends NotificationActionBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; index 0 of the binding array, the button, comes from its
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    
    private final android.view.View.OnClickListener clickListener;

    /**
     * All bits set, so the first executeBindings() applies every binding.
     */
    private long dirtyFlags = -1;

    
    public NotificationActionBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private NotificationActionBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, 
            root, 
            0, 
            (AppCompatButton)bindings[0]);
        
        this.actionButton.setTag(null);
        
        setRootTag(root);
        // Created once and attached by executeBindings only when bit 4 is set.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnVal = true;
        // The view model arrives under the viewModel id but is stored through setActionHandler;
        // any other id returns false.
        if (BindingVariables.data == variableId) {
            this.setNotificationData((NotificationData) variable); 
            returnVal = true;
        } else if (BindingVariables.viewModel == variableId) {
            this.setActionHandler((NotificationsViewModel) variable); 
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor calls this, replacing -1 with bit 4, which falls inside mask 0x5, so
            // the first pass both labels the button and attaches the listener.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final NotificationData notificationData = this.notificationData;
        // Relabels only for new data (1) or a full rebind (4). A handler change (2) leaves the
        // text untouched, since onClick reads the handler directly.
        final long dataFlags = dirtyFlags & 0x5L;
        String label = null;
        
        if (dataFlags != 0) {
            List<NotificationAction> actions = (notificationData != null) ? notificationData.getActions() : null;
            // getFromList returns null when the index is out of range, so an empty action list
            // leaves label null and the button text is cleared.
            NotificationAction firstAction = (actions != null) ? ViewDataBinding.getFromList(actions, 0) : null;
            if (firstAction != null) {
                label = firstAction.getLabel();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
        if (dataFlags != 0) {
            TextViewBindingAdapter.setText(this.actionButton, label);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // notificationData
        NotificationData data = notificationData;
        // userData
        NotificationsViewModel vm = userData;
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // data.getActions()
        List<NotificationAction> dataActions = null;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data.getActions() != null
        boolean dataActionsJavaLangObjectNull = false;
        // data.getActions()[0]
        NotificationAction dataActionsArrayAccess0 = null;
        // data.getActions()[0] != null
        boolean dataActionsArrayAccess0JavaLangObjectNull = false;
        // data.getActions()[0].getType()
        java.lang.String dataActionsArrayAccess0GetType = null;


        // Both the handler and the data are read at click time, so the latest values are used
        // without a rebind; if either is null, the click is ignored.
        vmJavaLangObjectNull = (vm) != (null);
        dataJavaLangObjectNull = (data) != (null);
        if ((vmJavaLangObjectNull) && (dataJavaLangObjectNull)) {

            dataActions = data.getActions();
            dataActionsJavaLangObjectNull = (dataActions) != (null);
            if (dataActionsJavaLangObjectNull) {


                // Only the first action is dispatched; for actions [A, B] this calls
                // onAction(data, A.getType()) and B is never used.
                dataActionsArrayAccess0 = ViewDataBinding.getFromList(dataActions, 0);
                dataActionsArrayAccess0JavaLangObjectNull = (dataActionsArrayAccess0) != (null);
                if (dataActionsArrayAccess0JavaLangObjectNull) {


                    dataActionsArrayAccess0GetType = dataActionsArrayAccess0.getType();

                    vm.onAction(data, dataActionsArrayAccess0GetType);
                }
            }
        }
    }

    public void setNotificationData(NotificationData notificationData) {
        this.notificationData = notificationData;
        synchronized(this) {
            // The data bit triggers relabelling in executeBindings().
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    public void setActionHandler(NotificationsViewModel userData) {
        this.userData = userData;
        synchronized(this) {
            // This changes only the click target, so executeBindings() does not touch the button for it.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

}
