/*
 * Abstract binding that exposes a RecyclerView and the SwipeRefreshLayout around it as final
 * public views, set once by the constructor; it declares no bindable variables.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RecyclerRefreshBinding extends ViewDataBinding {

    // fields

    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;

    // constructor

    protected RecyclerRefreshBinding(
        Object bindingComponent, View root, int localFieldCount,
        RecyclerView list, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);

        this.list = list;
        this.refreshLayout = refreshLayout;
    }
}
