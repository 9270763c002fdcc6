/*
 * Binds a DescriptionUiState model to a form whose submit button follows the model's save state.
 * setModel stores the model and observes it in slot 0. Changes to its value or state arrive
 * through onFieldChange and set dirty bits. requestRebind later runs executeBindings, which clears
 * the bits under the lock and pushes the state into the button. Bit 0x1 marks a new model or a
 * value change, 0x2 a state change and 0x4 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.SaveStateBindings;
import pl.fenrira.core.models.SaveState;
import ui.state.DescriptionUiState;

public class AppearanceSaveBinding extends FormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.tv_description, 2);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public AppearanceSaveBinding(DataBindingComponent bindingComponent, View rootView) {
        // mapBindings fills three slots: slot 0 is the root ConstraintLayout and slot 1 the submit
        // button, both found by tag; slot 2 is the description field, found by id through
        // sViewsWithIds.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    private AppearanceSaveBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The 1 declares one observed field slot, which setModel fills with the model.
        super(bindingComponent, rootView, 1
                , (AppCompatButton) bindings[1]
                , (AppCompatEditText) bindings[2]
        );

        this.dirtyFlags = -1L;
        this.submitButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor's starting value is replaced here, so the first pass sees only bit
            // 0x4, which the 0x7 mask in executeBindings still catches.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        if (BindingVariables.model == variableId) {
            setModel((DescriptionUiState) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setModel(DescriptionUiState model) {
        // Registering the new model in slot 0 moves the property listener off the previous model,
        // so that model's changes no longer mark this binding dirty.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((DescriptionUiState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(DescriptionUiState model, int fieldId) {
        if (fieldId == BindingVariables.value) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BindingVariables.state) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing inside the lock means a change that lands while views update
            // sets fresh bits and gets its own pass.
            this.dirtyFlags = 0;
        }
        DescriptionUiState model = this.model;
        SaveState stateModel = null;
        if ((dirtyFlags & 0x7L) != 0) {
            if (model != null) {
                // read model.state
                stateModel = model.getState();
            }
        }
        // Any bit in 0x7 rebinds the button; a null model passes a null state.
        if ((dirtyFlags & 0x7L) != 0) {
            SaveStateBindings.bindButtonState(this.submitButton, this.submitButton.getResources().getString(StringRes.change_appearance_save), this.submitButton.getResources().getString(StringRes.change_appearance_saving), stateModel, 250L);
        }
    }

}
