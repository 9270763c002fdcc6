/*
 * Abstract data-binding base for an uploaded-file item: it keeps an image view handed in by a
 * subclass and a protected FileResult slot for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.sync.upload.FileResult;

public abstract class FileResultItemBinding extends ViewDataBinding {

    public final AppCompatImageView image;

    protected FileResult file;

    protected FileResultItemBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatImageView image
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }
}
