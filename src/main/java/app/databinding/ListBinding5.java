/*
 * Abstract data-binding base whose only content is a public RecyclerView field set once in the
 * constructor. It declares no variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding5 extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;

    protected ListBinding5(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull RecyclerView list) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
    }
}
