/*
 * Abstract data-binding base that holds HeaderData for a subclass and forwards the binding
 * component, root view and observable field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.HeaderData;

public abstract class HeaderBinding6 extends ViewDataBinding {
    protected HeaderData header;

    protected HeaderBinding6(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
