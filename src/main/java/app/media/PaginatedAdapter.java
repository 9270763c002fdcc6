/*
 * Holds a list of items for a RecyclerView and asks subclasses for the next page when the user
 * scrolls to its end. A scroll listener, added on attach and removed on detach, calls onLoadMore
 * once. Further calls are then blocked until insertItem, addItem or replaceItems re-opens loading.
 * markEndReached stops loading for good.
 */
package app.media;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.fenrira.core.utils.interfaces.ObservableArrayList;

public abstract class PaginatedAdapter extends RecyclerView.Adapter {

    protected final ObservableArrayList items = new ObservableArrayList();
    /**
     * Lowered before each onLoadMore so a page is requested only once while scrolling continues.
     */
    private boolean canLoadMore = true;
    /**
     * Once markEndReached sets this, nothing in this class clears it again.
     */
    private boolean exhausted = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!exhausted && canLoadMore) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Only LinearLayoutManager and its subclasses are checked; other managers never
                // trigger loading.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

                    int lastVisible = manager.findLastCompletelyVisibleItemPosition();
                    // In normal layout the end means the last item is fully visible; in reverse
                    // layout it means position 0 is the first visible item.
                    if (lastVisible == recyclerView.getAdapter().getItemCount() - 1 && !manager.getReverseLayout()
                            || manager.findFirstVisibleItemPosition() == 0 && manager.getReverseLayout()) {
                        canLoadMore = false;
                        onLoadMore();
                    }
                }
            }
        }
    };

    public PaginatedAdapter(List data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void insertItem(int position, Object object, boolean notify) {
        items.add(position, object);
        // Any insertion re-enables paging, so adding loaded items through these methods allows the
        // next request.
        canLoadMore = true;
        if (notify) {
            notifyItemInserted(position);
        }
    }

    public void addItem(Object object, boolean notify) {
        insertItem(items.size(), object, notify);
    }

    /**
     * Leaves canLoadMore and exhausted unchanged.
     */
    public void clearItems(boolean notifyDataSetChanged) {
        items.clear();
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return getItemCount() > position ? items.get(position) : null;
    }

    public void markEndReached() {
        exhausted = true;
    }

    public void replaceItems(List data, boolean notifyDataSetChanged) {
        items.clear();
        items.addAll(data);
        canLoadMore = true;
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public abstract void onLoadMore();
}
