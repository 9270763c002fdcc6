/*
 * Base binding for a layout made of an icon image and a RecyclerView, storing both views once at
 * construction. It declares no bindable data, so filling the list is left to subclasses or
 * callers.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageListBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final RecyclerView itemList;

    protected ImageListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView iconImage
        , RecyclerView itemList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.itemList = itemList;
    }
}
