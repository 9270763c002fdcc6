/*
 * Binding for a notification-types screen with no observed data. The constructor maps five view
 * slots and hands the save icon, list and toolbar to NotificationTypesBaseBinding. It keeps the
 * root container and a second image view locally. Its only binding work is attaching one click
 * listener to that local image view on a full rebind. A tap forwards to openSettings on whichever
 * NotificationsViewModel is set at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.feature.NotificationsViewModel;
import pl.fenrira.core.ui.views.NotificationTypesListView;
import resources.BR;
import resources.R;

public class NotificationTypesBinding extends NotificationTypesBaseBinding implements ClickHandler.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.iv_save, 3);
        sViewsWithIds.put(R.id.list, 4);
    }
    // views
    @NonNull
    private final LinearLayoutCompat llContainer;
    @NonNull
    private final AppCompatImageView ivSave;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 view model set, 0x2 full rebind. The -1 start keeps the binding pending until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public NotificationTypesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotificationTypesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange has nothing to dispatch and returns
        // false.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[3]
            , (NotificationTypesListView) bindings[4]
            , (Toolbar) bindings[2]
            );
        this.llContainer = (LinearLayoutCompat) bindings[0];
        this.llContainer.setTag(null);
        this.ivSave = (AppCompatImageView) bindings[1];
        this.ivSave.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than viewModel returns false, so this layout declines variables it does not
        // declare.
        if (BR.viewModel == variableId) {
            setViewModel((NotificationsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onClick(int callbackArg_0, View callbackArg_1) {
        // The view model is read on each tap, so a later setViewModel changes where taps go
        // without any view update; with none set the tap is ignored.
        NotificationsViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.openSettings();
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only the full-rebind bit attaches the listener. Bit 0x1 alone leaves the views untouched
        // because nothing displayed depends on the view model.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivSave.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setViewModel(@Nullable NotificationsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
