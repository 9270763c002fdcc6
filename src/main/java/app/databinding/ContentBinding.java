/*
 * Abstract binding with no view fields that only holds a TextProvider content variable for
 * subclasses to set and render.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.interfaces.TextProvider;

public abstract class ContentBinding extends ViewDataBinding {
    // variables
    protected TextProvider content;

    protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
