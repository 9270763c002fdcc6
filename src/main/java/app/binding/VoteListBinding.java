/*
 * Abstract binding for a list screen with a RecyclerView, its SwipeRefreshLayout and a
 * WebcamRoomsViewModel presenter. The views are final and set by the constructor. The presenter is
 * stored by the subclass's setPresenter, and getPresenter returns null until that runs.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feature.WebcamRoomsViewModel;

public abstract class VoteListBinding extends ViewDataBinding {

    // fields

    protected WebcamRoomsViewModel presenter;
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;

    // variable setters

    public abstract void setPresenter(WebcamRoomsViewModel presenter);

    // constructor

    protected VoteListBinding(
        Object bindingComponent, View root, int localFieldCount,
        RecyclerView list, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);

        this.list = list;
        this.refreshLayout = refreshLayout;
    }

    public WebcamRoomsViewModel getPresenter() { return presenter; }
}
