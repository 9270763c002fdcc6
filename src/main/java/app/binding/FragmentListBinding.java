/*
 * Abstract binding for a list screen that exposes the list, swipe-refresh layout and toolbar as
 * final public views, fixed once in the constructor. It also keeps three bindable variables,
 * count, adapterState and callbacks, in protected fields. Subclasses must implement the three
 * setters; the getters only read the fields back, so each returns null until its setter has run.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import presenters.ItemActions;
import pl.renlabex.app.ui.fragments.PhotosFragment;

public abstract class FragmentListBinding extends ViewDataBinding {

    // fields

    protected Integer count;
    protected PhotosFragment.NavAction adapterState;
    protected ItemActions callbacks;
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;
    public final Toolbar toolbar;

    // variable setters

    public abstract void setAdapterState(PhotosFragment.NavAction adapterState);

    /**
     * Abstract so the concrete binding can mark its own dirty bit and request a rebind as well as
     * storing the value.
     */
    public abstract void setCallbacks(ItemActions callbacks);

    public abstract void setCount(Integer count);

    // constructor

    protected FragmentListBinding(
        Object bindingComponent, View root, int localFieldCount,
        RecyclerView list, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);

        this.list = list;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    public Integer getCount() { return count; }

    public PhotosFragment.NavAction getAdapterState() { return adapterState; }

    public ItemActions getCallbacks() { return callbacks; }
}
