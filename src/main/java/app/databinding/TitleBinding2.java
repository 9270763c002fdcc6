/*
 * Shows a GenderType's label as capitalised text in a single title view. setItem stores the value,
 * marks bit 1 and requests a rebind, while invalidateAll marks bit 2. executeBindings snapshots
 * and clears the bits under the lock. It resolves the label through its TextProvider with the root
 * view's context, converts it to a String, capitalises it and writes it to the title.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.gender.GenderType;
import app.resources.BindingVariables;
import pl.fenrira.core.extensions.StringExtensionsKt;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class TitleBinding2 extends TitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    private long dirtyFlags;

    public TitleBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One view is mapped; bindings[0] is the title text view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes the 0x3 mask, so a full pass rewrites the title from whatever
            // item is set.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so the label is re-read only when setItem or
        // invalidateAll marks the binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the item id; a value of another type fails the cast to GenderType.
        if (BindingVariables.item == variableId) {
            setItem((GenderType) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable GenderType Item) {
        // The item is kept in the inherited viewModel field, which executeBindings reads back.
        this.viewModel = Item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        GenderType item = this.viewModel;
        // item.getLabel()
        TextProvider textViewProvider = null;
        // item.getLabel().getText(getRoot().getContext())
        CharSequence getLabelText = null;
        // getLabelText.toString()
        String getLabelToString = null;
        // StringExtensionsKt.capitalize(getLabelToString)
        String getTextToString = null;
        // Mask 0x3 is item set (1) or full pass (2). The label text is resolved on each such pass
        // with the root view's context, then turned into a String so it can be capitalised.
        if ((dirtyFlags & 0x3L) != 0) {
            // item != null
            if (item != null) {
                // item.getLabel()
                textViewProvider = item.getLabel();
            }
            // item.getLabel() != null
            if (textViewProvider != null) {
                // item.getLabel().getText(getRoot().getContext())
                getLabelText = textViewProvider.getText(getRoot().getContext());
            }
            // getLabelText != null
            if (getLabelText != null) {
                // getLabelText.toString()
                getLabelToString = getLabelText.toString();
            }
            // A null item, label or text (the first pass, before the item is set) leaves the text null.
            getTextToString = getLabelToString == null ? null : StringExtensionsKt.capitalize(getLabelToString);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // A null value clears the title text.
            TextViewBindingAdapter.setText(this.titleText, getTextToString);
        }
    }

    private TitleBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[0]);

        // All bits stay set until invalidateAll narrows them to 2.
        this.dirtyFlags = -1;
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
