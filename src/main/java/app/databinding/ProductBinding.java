/*
 * Abstract data binding base with no views of its own, carrying a Product variable that can be
 * read through getProduct.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.payment.domain.model.Product;

public abstract class ProductBinding extends ViewDataBinding {
    // variables
    protected Product product;

    protected ProductBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Returns null until product is assigned, which this class never does.
     */
    @Nullable
    public pl.fenrira.core.feature.payment.domain.model.Product getProduct() {
        return product;
    }
}
