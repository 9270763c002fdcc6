/*
 * Abstract data-binding base that holds an image view and a caption text view for a layout bound
 * to a FeedItemSource.Item.Ad. The adItem field has no setter here, so only a subclass can assign
 * and bind it.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.cams.FeedItemSource;

public abstract class ImageBinding extends ViewDataBinding {

    // views
    public final AppCompatImageView image;
    public final AppCompatTextView caption;
    // variables
    protected FeedItemSource.Item.Ad adItem;

    protected ImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView image
        , AppCompatTextView caption
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.caption = caption;
    }
}
