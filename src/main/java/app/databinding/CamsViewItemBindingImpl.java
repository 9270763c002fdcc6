/*
 * Binds one cams-view row (avatar, login text and a block button) to a UICamsView model and a
 * CamsViewHandler. Setters record which input changed as bits in dirtyFlags and request a rebind.
 * executeBindings later copies and clears those bits under the lock and redraws only what they
 * cover. The block button's click is routed through a ClickHandler back to onClick, which reads
 * the current model and handler at click time and forwards the row's inner data to the handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import cams.CamsViewHandler;
import app.resources.BindingVariables;

import pl.fenrira.core.models.CamsViewData;
import pl.fenrira.core.models.Role;
import pl.fenrira.core.models.UICamsView;
import pl.fenrira.core.ui.views.AvatarImageView;

public class CamsViewItemBindingImpl extends UICamsViewBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayoutCompat root;
    private final AvatarImageView avatar;
    private final AppCompatTextView login;
    private final AppCompatImageButton blockButton;
    private final View.OnClickListener clickCallback;
    /**
     * Pending-change bits: 0x1 camsView, 0x2 view model, 0x8 full rebind. The initial -1 marks
     * everything pending until the constructor's invalidateAll narrows it to 0x8.
     */
    private long dirtyFlags = -1;

    public CamsViewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the four views; the private constructor reads them at indexes 0 root,
        // 1 avatar, 2 login and 3 block button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CamsViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        this.avatar = (AvatarImageView) bindings[1];
        this.avatar.setTag(null);
        this.login = (AppCompatTextView) bindings[2];
        this.login.setTag(null);
        this.blockButton = (AppCompatImageButton) bindings[3];
        this.blockButton.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, yet 0x8 alone still passes the 0x9 mask in
            // executeBindings, so every view and the listener are rebound.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.camsView == variableId) {
            setCamsView((UICamsView) variable);
        } else if (BindingVariables.camsViewHandler == variableId) {
            setViewModel((CamsViewHandler) variable);
        } else if (BindingVariables.count == variableId) {
            setCount((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // data != null
        boolean dataJavaLangObjectNull = false;
        // viewModel
        CamsViewHandler viewModel = this.viewModel;
        // data
        UICamsView data = this.camsView;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        dataJavaLangObjectNull = (data) != (null);
        if (viewModelJavaLangObjectNull) {
            if (dataJavaLangObjectNull) {
                viewModel.onBlockClick(callbackArg_0, data.getData());
            }
        }
    }

    @Override
    public void setViewModel(CamsViewHandler viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.camsViewHandler);
        super.requestRebind();
    }

    public void setCount(Integer count) {
        // Stores the value without a dirty bit or a rebind request, so no view reacts to it.
        this.selectedIndex = count;
    }

    public void setCamsView(UICamsView camsView) {
        this.camsView = camsView;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.camsView);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means changes that arrive while binding set fresh
        // bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String avatar64 = null;
        // data.data != null
        boolean dataJavaLangObjectNull = false;
        // data.login
        String dataLogin = null;
        // data.age
        int dataAge = 0;
        // data.role
        Role dataRole = null;
        // data
        UICamsView data = this.camsView;
        // data.role != Role.RENLABEX_CAMS_MOD
        boolean dataRoleRoleFOTKACAMSMODJavaLangObjectNull = false;
        CamsViewData data_JavaLangObjectNullCamsData = null;

        // 0x9 covers camsView or a full rebind. Example: after setCamsView alone the flags are
        // 0x1, so avatar, name and button visibility are recomputed but the listener is not
        // reattached. Null data leaves avatar and login null and age 0.
        if ((dirtyFlags & 0x9L) != 0) {
            if (data != null) {
                // read data.data
                data_JavaLangObjectNullCamsData = data.getData();
            }

            dataJavaLangObjectNull = (data_JavaLangObjectNullCamsData) != (null);
            if (dataJavaLangObjectNull) {
                // read data.data.age
                dataAge = data_JavaLangObjectNullCamsData.getAge();
                // read data.data.role
                dataRole = data_JavaLangObjectNullCamsData.getRole();
                // read data.data.avatar64
                avatar64 = data_JavaLangObjectNullCamsData.getAvatar64();
                // read data.data.login
                dataLogin = data_JavaLangObjectNullCamsData.getLogin();
            }
            // the block button is shown for everyone except cam moderators
            dataRoleRoleFOTKACAMSMODJavaLangObjectNull = (dataRole) != (Role.RENLABEX_CAMS_MOD);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindings.loadAvatarSource(this.avatar, avatar64);
            ViewBindings.setNameWithStatus(this.login, dataLogin, dataAge, null, null);
            ViewBindings.setVisibleOrGone(this.blockButton, dataRoleRoleFOTKACAMSMODJavaLangObjectNull);
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.blockButton.setOnClickListener(this.clickCallback);
        }
    }
}
