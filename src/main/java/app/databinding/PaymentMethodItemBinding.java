/*
 * Binds one payment method row: the method's label goes to the name text and its icon URL is
 * loaded into the icon image. setPaymentMethod stores the method, sets bit 1 and requests a
 * rebind, and invalidateAll sets bit 2. executeBindings refreshes both views whenever either bit
 * is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.PaymentMethod;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class PaymentMethodItemBinding extends PaymentMethodBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // With no id map, every view is located through layout tags: the root at slot 0, the icon
        // at 1 and the name at 2.
        sViewsWithIds = null;
    }

    public PaymentMethodItemBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PaymentMethodItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.methodIcon.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.methodName.setTag((Object) null);
        setRootTag(root);
        // Sets bit 2 so that the first pass fills the row even before any payment method is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed, so a change inside a PaymentMethod appears only after
        // setPaymentMethod is called again.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setPaymentMethod((PaymentMethod) variable);
        } else {
            // Any variable id other than item is refused with false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setPaymentMethod(final PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared under the lock, so a method set during this pass
            // triggers another one.
            this.dirtyFlags = 0L;
        }
        final PaymentMethod paymentMethod = this.paymentMethod;
        final long paymentMethodDirty = dirtyFlags & 3L;
        String methodNameText = null;
        String methodIconUrl = null;
        // A null method leaves both values null, so the row is cleared: loadImage receives a null
        // URL and the name receives null text.
        if (paymentMethodDirty != 0L && paymentMethod != null) {
            methodNameText = paymentMethod.getLabel();
            methodIconUrl = paymentMethod.getIco();
        }
        if (paymentMethodDirty != 0L) {
            ViewBindings.loadImage(this.methodIcon, methodIconUrl, null, null, 0, null, null);
            TextViewBindingAdapter.setText(this.methodName, methodNameText);
        }
    }
}
