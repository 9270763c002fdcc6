/*
 * Abstract binding with no view fields, holding only a Photo2 variable for subclasses to set and
 * render.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Photo2;

public abstract class PhotoBinding extends ViewDataBinding {
    // variables
    protected Photo2 photo;

    protected PhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
