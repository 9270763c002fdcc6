/*
 * Shows text from a chat card's text provider in a text view that is the layout root.
 * setCardContent stores the card and sets bit 0x1, invalidateAll sets 0x2, and executeBindings
 * asks the provider for its text, passing the root view's context, whenever either bit is pending.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.chat.ChatList;
import resources.BR;

public class TextItemBinding extends ModelBinding {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 marks a new card and 0x2 a full invalidation; the field holds -1 until the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final androidx.appcompat.widget.AppCompatTextView textView;

    public TextItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No fields are observed, so the text from the provider stays as it is until the card is
        // set again or the binding is invalidated.
        super(bindingComponent, root, 0);
        this.textView = (androidx.appcompat.widget.AppCompatTextView) bindings[0];
        this.textView.setTag(null);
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
            setCardContent((ChatList.CardContent) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setCardContent(ChatList.CardContent item) {
        // The card is kept in the inherited field named model.
        this.model = item;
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

        ChatList.CardContent cardContent = model;
        pl.fenrira.core.ui.interfaces.TextProvider textProvider = null;
        java.lang.CharSequence itemText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (cardContent != null) {
                // read item.textProvider
                textProvider = cardContent.getTextProvider();
            }


                // The context comes from the root view at bind time; a null card or a null
                // provider leaves itemText null, which empties the view.
                if (textProvider != null) {
                    // read item.textProvider.getText(context)
                    itemText = textProvider.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, itemText);
        }
    }
}
