/*
 * Base binding that carries only a protected SSO variable and passes its component, root and slot
 * count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.auth.SSO;

public abstract class SsoBinding2 extends ViewDataBinding {

    protected SSO sso;

    protected SsoBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
