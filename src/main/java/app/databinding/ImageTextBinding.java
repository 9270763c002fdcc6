/*
 * Pairs a shapeable image view and a title view with a bindable state, which is a Pair of a
 * Drawable and a String.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView image;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    @Bindable
    protected androidx.core.util.Pair<android.graphics.drawable.Drawable, java.lang.String> state;

    /**
     * Only stores the two views. No setter for state is declared here, so state stays null unless
     * a subclass assigns it.
     */
    protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.imageview.ShapeableImageView image
        , androidx.appcompat.widget.AppCompatTextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.title = title;
    }
}
