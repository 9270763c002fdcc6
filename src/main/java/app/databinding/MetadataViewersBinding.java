/*
 * Abstract binding with no view fields that holds only a nullable MetadataViewers value in a
 * protected field. The constructor forwards its arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.MetadataViewers;

public abstract class MetadataViewersBinding extends ViewDataBinding {

    @Nullable
    protected MetadataViewers metadataViewers;

    protected MetadataViewersBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
