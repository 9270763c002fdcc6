/*
 * Binds a settings list layout whose two buttons forward clicks to the bound models: one calls
 * confirm on an AccountDeleteState, the other asks a SettingsViewModel to send a password change.
 * The constructor maps seven views and creates two ClickHandler listeners with ids 1 and 2, which
 * the first executeBindings attaches. Setters store the model and set a dirty bit, but onClick
 * reads the fields only at click time. A model set later therefore takes effect without any
 * rebinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ClickHandler;
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import settings.AccountDeleteState;

public class SettingsListBinding2 extends SettingsListBinding implements ClickHandler.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id lookups for slots 3 to 6; slots 1 and 2 are the buttons, found by tag, and slot 0 is
        // the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.title, 3);
        sViewsWithIds.put(ResourceIds.list_description, 4);
        sViewsWithIds.put(ResourceIds.flow_main, 5);
        sViewsWithIds.put(ResourceIds.flow_buttons, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout listContainer;
    @Nullable
    private final android.view.View.OnClickListener clickListenerPrimary;
    @Nullable
    private final android.view.View.OnClickListener clickListenerSecondary;

    public SettingsListBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingsListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[6]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[5]
            , (android.widget.ListView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.buttonSave.setTag(null);
        this.buttonCancel.setTag(null);
        this.listContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.listContainer.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 match the cases in onClick: 1 confirms the items and 2 triggers the password
        // change.
        this.clickListenerPrimary = new ClickHandler(this, 1);
        this.clickListenerSecondary = new ClickHandler(this, 2);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests, so this pass re-attaches the
                // listeners; bits 0x1 and 0x2 from the setters never reach a view.
                this.dirtyFlags = 0x4L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The items and viewModel ids are the only ones accepted, and the viewModel id goes to
        // setPresenter; any other id returns false.
        if (BindingVariables.items == variableId) {
            setItems((AccountDeleteState) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setPresenter((SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItems(@Nullable AccountDeleteState Items) {
        this.items = Items;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.items);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable SettingsViewModel Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the initial or invalidateAll pass wires the buttons: buttonSave gets the id-2
        // listener and buttonCancel the id-1 listener.
        if ((dirtyFlags & 0x4L) != 0) {
            this.buttonSave.setOnClickListener(clickListenerSecondary);
            this.buttonCancel.setOnClickListener(clickListenerPrimary);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                AccountDeleteState items = this.items;
                // A click that arrives before items is set does nothing.
                if (items != null) {
                    items.confirm();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                SettingsViewModel presenter = this.presenter;
                // A null presenter makes the click a no-op; otherwise the call always passes true.
                if (presenter != null) {
                    presenter.sendPasswordChange(true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): items
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
