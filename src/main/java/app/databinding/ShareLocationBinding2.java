/*
 * Binds one share button to an observable ShareButtonState. setShareModel registers the model as
 * local field 0, so its property changes arrive in onFieldChange. There, a whole-object change
 * sets bit 0x1, a change to the state property sets 0x2, and 0x4 is the full-invalidation bit.
 * executeBindings reads the model's SaveState and passes it, with the idle and in-progress labels,
 * to SaveStateBindings.bindButtonState. On a full invalidation it also attaches the click
 * listener, and a tap runs the model's onShare function.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.SaveStateBindings;
import callback.ClickHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import pl.fenrira.core.models.SaveState;
import app.resources.BindingVariables;
import app.resources.StringRes;
import ui.state.ShareButtonState;

public class ShareLocationBinding2 extends ItemBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final AppCompatButton shareButton;
    private final android.view.View.OnClickListener clickListener;
    private long dirtyFlags = -1;
    public ShareLocationBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ShareLocationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the superclass there is one observable field slot, which
        // updateRegistration(0, ...) fills below.
        super(bindingComponent, root, 1
            );
        this.shareButton = (AppCompatButton) bindings[0];
        this.shareButton.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ShareButtonState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ShareButtonState shareModel, int fieldId) {
        // Only _all and state cause a rebind; any other property change returns false and is
        // ignored.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BindingVariables.state) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.data == variableId) {
            setShareModel((ShareButtonState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        ShareButtonState shareModel = this.item;
        // A null model or a null onShare makes the tap do nothing.
        if (shareModel != null) {
            Function0<Unit> onShare = shareModel.getOnShare();
            if (onShare != null) {
                onShare.invoke();
            }
        }
    }

    public void setShareModel(ShareButtonState ShareModel) {
        // Registers the new model as field 0 before storing it, so its later changes reach
        // onFieldChange.
        updateRegistration(0, ShareModel);
        this.item = ShareModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ShareButtonState shareModel = this.item;
        SaveState shareModelGetState = null;

        // 0x7 covers the model, state and invalidation bits, so any of them causes the state to be
        // read again; e.g. a state change sets 0x2, and 0x2 & 0x7 = 2.
        if ((dirtyFlags & 0x7L) != 0) {
            if (shareModel != null) {
                shareModelGetState = shareModel.getState();
            }
        }

        if ((dirtyFlags & 0x4L) != 0) {
            this.shareButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Both labels are looked up again on every pass; a null model passes a null state.
            SaveStateBindings.bindButtonState(this.shareButton, this.shareButton.getResources().getString(StringRes.share_location), this.shareButton.getResources().getString(StringRes.share_location_in_progress), shareModelGetState, null);
        }
    }

}
