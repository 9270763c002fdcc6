/*
 * Abstract data-binding base for a layout with a button and a title text view. The constructor
 * stores the two views after the ViewDataBinding setup. A concrete subclass implements setCallback
 * and binds the headerData and callback fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;
import pl.fenrira.core.ui.interfaces.EditableHandler;

public abstract class HeaderBinding4 extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatButton button;
    public final androidx.appcompat.widget.AppCompatTextView title;
    // variables
    protected HeaderData headerData;
    protected EditableHandler callback;

    protected HeaderBinding4(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton button
        , androidx.appcompat.widget.AppCompatTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.title = title;
    }
    public abstract void setCallback(EditableHandler Callback);

}
