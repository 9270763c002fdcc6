/*
 * Base binding that holds only a protected header data variable and passes its component, root and
 * observed slot count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;

public abstract class HeaderBinding2 extends ViewDataBinding {

    protected HeaderData header;

    protected HeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
