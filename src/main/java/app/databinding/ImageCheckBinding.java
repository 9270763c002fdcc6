/*
 * Abstract data-binding base that holds an image view and a checkbox for a layout bound to a
 * UIImage. The constructor stores both views, and the uiImage field has no setter here, so a
 * subclass assigns it.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UIImage;

public abstract class ImageCheckBinding extends ViewDataBinding {

    // views
    public final AppCompatImageView image;
    public final AppCompatCheckBox checkBox;
    // variables
    protected UIImage uiImage;

    protected ImageCheckBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView image
        , AppCompatCheckBox checkBox
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.checkBox = checkBox;
    }
}
