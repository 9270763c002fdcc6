/*
 * Declares the abstract base for a binding whose only variable is a HeaderData value. It keeps no
 * view fields and simply passes the binding component, root and observable field count on to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;

public abstract class HeaderDataBinding2 extends ViewDataBinding {
    // variables
    protected HeaderData mHeader;

    protected HeaderDataBinding2(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
