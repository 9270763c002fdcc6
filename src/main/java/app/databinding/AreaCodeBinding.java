/*
 * Abstract data-binding base that carries a nullable AreaCode for subclasses and passes the
 * binding component, root view and observable field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.AreaCode;

public abstract class AreaCodeBinding extends ViewDataBinding {

    protected @Nullable AreaCode areaCode;

    protected AreaCodeBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
