/*
 * Abstract data-binding base with no view fields that carries a Location and an ObjectCallback. A
 * subclass implements setListener, and getListener returns whatever value was stored, or null
 * until one is.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Location;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class LocationBinding2 extends ViewDataBinding {

    // variables
    protected Location location;
    protected ObjectCallback listener;

    protected LocationBinding2(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setListener(ObjectCallback Listener);

    public ObjectCallback getListener() { return listener; }
}
