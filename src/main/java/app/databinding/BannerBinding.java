/*
 * Abstract binding for a layout holding one BannerView, exposing that view publicly and keeping a
 * banner and a callback listener for subclasses; setListener is abstract so the concrete binding
 * decides how a new listener is stored and applied, and getListener returns the field as stored.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Banner;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class BannerBinding extends ViewDataBinding {
    public final pl.fenrira.core.ui.views.BannerView bannerView;

    // variables
    protected ObjectCallback listener;
    protected Banner banner;

    protected BannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , pl.fenrira.core.ui.views.BannerView bannerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
    }

    public abstract void setListener(pl.fenrira.core.utils.interfaces.ObjectCallback listener);

    public ObjectCallback getListener() { return listener; }
}
