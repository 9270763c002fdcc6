/*
 * Shows an optional title above a list, driven by a SingleSelectDialog. executeBindings copies the
 * dialog's title into titleText and keeps that view visible only while the title is non-null.
 * setDialog sets bit 1 and invalidateAll sets bit 2, and either bit runs the same title pass. No
 * observable is registered, so a new title inside the same dialog object appears only after
 * another setDialog or invalidateAll. The RecyclerView is found by id and handed to the
 * superclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.dialogs.SingleSelectDialog;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class DialogListBinding2 extends DialogListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 1 means the dialog changed and bit 2 means a full rebind. The value -1 keeps every bit
     * set until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    private final LinearLayoutCompat container;

    private final AppCompatTextView titleText;

    public DialogListBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.dialog == variableId) {
            setDialog((SingleSelectDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialog(SingleSelectDialog Dialog) {
        this.dialog = Dialog;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.dialog);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SingleSelectDialog Dialog = this.dialog;
        boolean DialogTitleNotNull = false;
        boolean DialogsisEmpty = false;

        String DialogTitle = null;

        // For example, a dialog whose title is null, or no dialog at all, gives null text and a
        // false visibility flag for titleText.
        if ((dirtyFlags & 0x3L) != 0) {


            DialogTitle = Dialog != null ? Dialog.getTitle() : null;


            DialogTitleNotNull = DialogTitle != null;
            DialogsisEmpty = DialogTitleNotNull;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(titleText, DialogTitle);

            ViewBindings.setVisibleOrGone(titleText, DialogsisEmpty);
        }
    }

    private DialogListBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the view mapped by id in the static table, while slots 0 and 1 are found by
        // tag.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2]
        );
        this.container = (LinearLayoutCompat) bindings[0];
        this.container.setTag(null);
        this.titleText = (AppCompatTextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // Lets mapBindings put the view with id list in slot 2, the slot the constructor casts to
        // RecyclerView.
        sViewsWithIds.put(ResourceIds.list, 2);
    }
}
