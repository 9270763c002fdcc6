/*
 * Base binding for a single sign-on entry showing a logo image and a label text. The bindable sso
 * field holds the SSO value that subclasses set and bind into those two views. The constructor
 * only forwards the shared arguments and stores the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SsoLoginBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView logoImage;
    @NonNull
    public final AppCompatTextView labelText;
    @Bindable
    protected pl.fenrira.core.auth.SSO sso;

    protected SsoLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView logoImage
        , AppCompatTextView labelText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.labelText = labelText;
    }
}
