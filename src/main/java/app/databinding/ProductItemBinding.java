/*
 * Binds one product to a single ProductView that is also the layout's root. setProduct stores the
 * product and sets bit 0x1, while invalidateAll replaces the flags with 0x2. executeBindings, run
 * after requestRebind, hands the current product to bindProduct whenever either bit was pending.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProductItemBinding extends ProductBinding {
    private static final androidx.databinding.ViewDataBinding. IncludedLayouts sIncludes
            =  null;
    private static final android.util.SparseIntArray sViewsWithIds
            =  null;
    // views
    @NonNull
    private final pl.fenrira.core.ui.views.ProductView productView;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ProductItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot, where index 0 is the ProductView root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ProductItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.productView = (pl.fenrira.core.ui.views.ProductView) bindings[0];
        this.productView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass binds even before any product is set, in which case
        // bindProduct receives null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item id is accepted. Any other id returns false, and a value that is not a
        // Product fails the cast.
        if (app.resources.BindingVariables.item == variableId) {
            setProduct((pl.fenrira.core.feature.payment.domain.model.Product) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProduct(@Nullable pl.fenrira.core.feature.payment.domain.model.Product Product) {
        // Stored in the superclass product field, which executeBindings reads.
        this.product = Product;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.resources.BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter racing with this pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        pl.fenrira.core.feature.payment.domain.model.Product item = this.product;
        // Mask 0x3 covers both bits. For example, the flags are 0x2 after construction, and 0x2 &
        // 0x3 = 0x2, so the view is bound.
        if ((dirtyFlags & 0x3L) != 0) {
            pl.fenrira.core.ui.views.ProductViewKt.bindProduct(this.productView, item);
        }
    }
}
