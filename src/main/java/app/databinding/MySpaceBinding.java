/*
 * Abstract binding for a row with left and right image views and title and subtitle text views,
 * which the subclass constructor passes in already resolved and which are kept as public final
 * fields. It also holds a MySpace model and an ObjectCallback listener; the listener setter is
 * abstract so the concrete binding decides how a new listener is applied, while getListener only
 * returns the stored field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.MySpace;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class MySpaceBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatImageView imageLeft;
    public final androidx.appcompat.widget.AppCompatImageView imageRight;
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;

    // variables
    protected MySpace mySpace;
    protected ObjectCallback listener;

    protected MySpaceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView imageLeft
        , androidx.appcompat.widget.AppCompatImageView imageRight
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.appcompat.widget.AppCompatTextView subtitleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setListener(pl.fenrira.core.utils.interfaces.ObjectCallback listener);

    public ObjectCallback getListener() { return listener; }
}
