/*
 * Abstract data-binding base that only stores an ObjectCallback for subclasses and forwards the
 * binding component, root view and observable field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class CallbackBinding extends ViewDataBinding {

    protected ObjectCallback callback;

    protected CallbackBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
