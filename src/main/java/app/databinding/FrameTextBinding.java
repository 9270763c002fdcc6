/*
 * Displays one String in a TextView wrapped in a FrameLayout. setText stores the value in the
 * inherited field and sets bit 1, and invalidateAll sets bit 2. executeBindings pushes the stored
 * text, null included, into the view when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.resources.BindingVariables;

public class FrameTextBinding extends TextBinding4 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 means the text changed and bit 2 means a full rebind. The value -1 marks everything
     * dirty until the constructor resets it.
     */
    private long dirtyFlags = -1;

    private final FrameLayout frameRoot;

    private final TextView textView;

    public FrameTextBinding(
        androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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
        // Any other variable id returns false and leaves the binding unchanged.
        if (BindingVariables.text == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setText(String Text) {
        this.text = Text;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.text);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps a setText made during this pass marked for the
        // next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String Text = this.text;

        // Mask 0x3 covers both bits, so a new text and a full rebind take the same path.
        if ((dirtyFlags & 0x3L) != 0) {


            TextViewBindingAdapter.setText(textView, Text);
        }
    }

    private FrameTextBinding(
        androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no observable slots, so the text is a plain value and changes arrive only
        // through setText.
        super(bindingComponent, root, 0);

        frameRoot = (FrameLayout) bindings[0];
        frameRoot.setTag(null);
        this.textView = (TextView) bindings[1];
        textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
