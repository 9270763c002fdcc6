/*
 * Shows the label of an account-deletion option as the text of a radio button inside a card.
 * setOption stores the option and sets bit 0x1, invalidateAll sets 0x2, and executeBindings writes
 * the label whenever either bit is pending.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.account.AccountDelete;
import resources.BR;

public class RadioItemBinding extends RadioButtonBinding  {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 marks a new option and 0x2 a full invalidation; the field holds -1 until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final androidx.cardview.widget.CardView cardView;

    public RadioItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RadioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The radio button is slot 1 and the card root is slot 0; the 0 means no fields are
        // observed.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.item is accepted; any other id returns false.
        if (BR.item == variableId) {
            setOption((AccountDelete) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setOption(AccountDelete item) {
        // The option is kept in the inherited field named viewModel.
        this.viewModel = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        AccountDelete option = viewModel;
        String optionsLabel = null;
        // A null option leaves the label null, which empties the button text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (option != null) {
                // read option.label
                optionsLabel = option.getLabel();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.radioButton, optionsLabel);
        }
    }
}
