/*
 * Binds a text input to an observable description state. setViewModel starts observing the state
 * object, and its change callbacks set dirty bits. executeBindings turns those bits into updates
 * of the input layout's state and the field's text. A change to the description property alone
 * rewrites only the text, while a new or wholly changed state also reapplies the layout state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.TextInputBinder;
import pl.fenrira.core.ui.views.TextInputLayout2;
import androidx.databinding.adapters.TextViewBindingAdapter;
import ui.state.DescriptionUiState;

public class TextInputBinding2 extends TextInputBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no extra id map, the mapped array holds only three slots: 0 for the root, 1 for the
     * layout and 2 for the field.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public TextInputBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Bit 1 stands for the whole state and bit 2 for its description property. Any other property
     * change is ignored.
     */
    private boolean onChangeViewModel(final DescriptionUiState viewModel, final int localFieldId) {
        if (localFieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        } else if (localFieldId == BindingVariables.description) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls in both masks 5 and 7, so it refreshes both the layout state and the
            // text.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((DescriptionUiState) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        boolean variableSet = true;
        // The item variable feeds setViewModel.
        if (BindingVariables.item == variableId) {
            setViewModel((DescriptionUiState) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable final DescriptionUiState viewModel) {
        // Moves the observation in slot 0 to the new state, so changes on an earlier state no
        // longer reach onChangeViewModel.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DescriptionUiState viewModel = this.viewModel;
        String description = null;
        // Example: a description change gives dirtyFlags 2. Because 2 & 7 is nonzero, the text is
        // read, but 2 & 5 is 0, so applyInputState is skipped. A null state leaves the text null.
        if ((dirtyFlags & 7) != 0 && viewModel != null) {
            description = viewModel.getDescription();
        }
        if ((dirtyFlags & 5) != 0) {
            // Receives the state even when it is null, for instance after setViewModel(null).
            TextInputBinder.applyInputState(this.inputLayout, viewModel);
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.inputField, description);
        }
    }

    private TextInputBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        super(bindingComponent, view, 1, (TextInputLayout2) array[1], (AppCompatEditText) array[2]
        );
        this.inputLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        this.inputField.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
