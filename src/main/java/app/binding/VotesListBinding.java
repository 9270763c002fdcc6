/*
 * Abstract binding for a votes list that exposes five views as final public fields: the root
 * container, a close button, the list, its SwipeRefreshLayout and the toolbar. It has no bindable
 * variables.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class VotesListBinding extends ViewDataBinding {

    // fields

    public final LinearLayoutCompat root;
    public final AppCompatImageView closeButton;
    public final RecyclerView votesList;
    public final SwipeRefreshLayout refreshLayout;
    public final Toolbar toolbar;

    // constructor

    protected VotesListBinding(
        Object bindingComponent, View root, int localFieldCount,
        LinearLayoutCompat vcontainer, AppCompatImageView closeButton, RecyclerView votesList, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);

        // The vcontainer argument becomes the public root field, so subclasses and callers reach
        // the container as root.
        this.root = vcontainer;
        this.closeButton = closeButton;
        this.votesList = votesList;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }
}
