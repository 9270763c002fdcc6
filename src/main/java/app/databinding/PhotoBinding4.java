/*
 * Abstract data binding base with a primary and a secondary image view, each paired with its own
 * Photo variable.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Photo;

public abstract class PhotoBinding4 extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatImageView secondaryImageView;
    // variables
    protected Photo photo;
    /**
     * Like photo, this is never assigned in this class, and either one may stay null while the
     * other is set.
     */
    protected Photo secondaryPhoto;

    protected PhotoBinding4(Object bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatImageView secondaryImageView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.secondaryImageView = secondaryImageView;
    }
}
