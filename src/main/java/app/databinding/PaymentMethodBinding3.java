/*
 * Passes a payment method to a PaymentMethodView that is the layout root, through
 * bindPaymentMethod. setPaymentMethod sets bit 0x1 and invalidateAll sets 0x2, and executeBindings
 * calls the binder whenever either bit is pending.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import resources.BR;

public class PaymentMethodBinding3 extends PaymentMethodBinding2  {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 marks a new payment method and 0x2 a full invalidation; the field holds -1 until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final pl.fenrira.core.ui.views.PaymentMethodView paymentMethodView;

    public PaymentMethodBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private PaymentMethodBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields, so onFieldChange has nothing to dispatch.
        super(bindingComponent, root, 0);
        this.paymentMethodView = (pl.fenrira.core.ui.views.PaymentMethodView) bindings[0];
        this.paymentMethodView.setTag(null);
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
            setPaymentMethod((pl.fenrira.core.feature.payment.domain.model.PaymentMethod) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setPaymentMethod(pl.fenrira.core.feature.payment.domain.model.PaymentMethod item) {
        this.paymentMethod = item;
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

        pl.fenrira.core.feature.payment.domain.model.PaymentMethod paymentMethod = this.paymentMethod;

        // 0x3 covers both bits. The method is passed even when it is null, so how an empty value
        // looks is left to bindPaymentMethod.
        if ((dirtyFlags & 0x3L) != 0) {
            pl.fenrira.core.ui.views.PaymentMethodViewKtKt.bindPaymentMethod(this.paymentMethodView, paymentMethod);
        }
    }
}
