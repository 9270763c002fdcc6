/*
 * Shows text from a TextProvider in an AppCompatTextView that is the single mapped view of the
 * layout. setTextProvider stores the provider in content, marks bit 1 and requests a rebind.
 * executeBindings asks the provider for its text using the root view's context and writes the
 * result to the view.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

public class TextBinding extends ContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final AppCompatTextView textView;
    /**
     * Bits are 1 for a new provider and 2 for a full rebind. At -1 the binding stays pending until
     * invalidateAll sets 2.
     */
    private long dirtyFlags = -1;

    public TextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is mapped: index 0 holds the text view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private TextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.textView = (androidx.appcompat.widget.AppCompatTextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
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
            // Assigns rather than ORs, since a full rebind also refetches the provider's text.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the item id is accepted; any other id returns false.
        if (BindingVariables.item == variableId) {
            setTextProvider((pl.fenrira.core.ui.interfaces.TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTextProvider(@Nullable pl.fenrira.core.ui.interfaces.TextProvider textProvider) {
        this.content = textProvider;
        synchronized(this) {
            dirtyFlags |= 0x1L;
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
        pl.fenrira.core.ui.interfaces.TextProvider textProvider = this.content;
        CharSequence value = null;

        // Mask 3 covers a new provider (1) or a full rebind (2). The text is fetched on each such
        // pass rather than kept, so invalidateAll reads it again from the same provider.
        if ((dirtyFlags & 3) != 0) {
                if (textProvider != null) {
                    // A null provider leaves value null, which clears the text view.
                    value = textProvider.getText(getRoot().getContext());
                }
            }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.textView, value);
        }

    }
}
