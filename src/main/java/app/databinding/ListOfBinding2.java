/*
 * Abstract data-binding base for a layout holding a single RecyclerView. A protected ListOf slot
 * is filled by subclasses and read back through getList.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.models.ListOf;

public abstract class ListOfBinding2 extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected ListOf list;

    protected ListOfBinding2(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public ListOf getList() {
        return list;
    }
}
