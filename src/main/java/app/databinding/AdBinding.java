/*
 * Abstract data binding base for a layout bound to an Ad; it holds only that variable and passes
 * construction straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Ad;

public abstract class AdBinding extends ViewDataBinding {
    // variables
    protected Ad ad;

    protected AdBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
