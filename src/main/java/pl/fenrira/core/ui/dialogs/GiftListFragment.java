/*
 * Displays one category's gifts as a grid of square cells inside the gift dialog's pager. The
 * pager adapter creates it through newInstance with the category's gifts, and a tap maps its
 * position to a gift and posts a GiftSelectedEvent for the dialog to handle. While started, the
 * grid's RecyclerView is handed to the parent MovingDialogFragment and taken back on stop.
 */
package pl.fenrira.core.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.fenrira.core.R;
import pl.fenrira.core.events.gift.GiftSelectedEvent;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.ui.views.RecyclerItemClickListener;
import pl.fenrira.core.utils.EventBus2;

public class GiftListFragment extends Fragment {

    /**
     * Set by newInstance or rebuilt in onCreate, then given to the grid in onViewCreated.
     */
    private GiftListAdapter adapter;
    private GiftListHolder holder;

    /**
     * The gift ids go into the arguments too, so a fragment recreated by the system, which has a
     * null adapter, builds it again from them in onCreate.
     */
    public static GiftListFragment newInstance(SparseArray<Gift> gifts) {
        GiftListFragment instance = new GiftListFragment();
        instance.adapter = new GiftListAdapter(gifts);
        // A null map gives an empty id array and an empty grid; keyAt returns ids in ascending
        // order.
        int[] ids = new int[gifts != null ? gifts.size() : 0];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = gifts.keyAt(i);
        }
        Bundle args = new Bundle();
        args.putIntArray("giftIds", ids);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is null only when the system, not newInstance, created this instance.
        if (adapter == null) {
            SparseArray<Gift> gifts = new SparseArray<>();
            // The rebuilt gifts carry only their ids; requireArguments throws when no arguments
            // are set.
            for (int id : requireArguments().getIntArray("giftIds")) {
                gifts.append(id, new Gift(id));
            }
            adapter = new GiftListAdapter(gifts);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_giftlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        holder = new GiftListHolder(view);
        // The grid has 4 columns.
        holder.setup(adapter, 4);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so each tracked list is untracked once; the holder already exists
        // because onViewCreated runs before onStart.
        registerListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListener();
    }

    private void registerListener() {
        // The parent is the gift dialog, because its pager adapter adds these pages through the
        // dialog's child fragment manager.
        if (holder.list != null && getParentFragment() instanceof MovingDialogFragment) {
            ((MovingDialogFragment) getParentFragment()).trackRecyclerView(holder.list);
        }
    }
    private void unregisterListener() {
        if (holder.list != null && getParentFragment() instanceof MovingDialogFragment) {
            ((MovingDialogFragment) getParentFragment()).untrackRecyclerView(holder.list);
        }
    }

    private class GiftListHolder {

        final View view;
        final RecyclerView list;
        private RecyclerItemClickListener touchListener;

        GiftListHolder(View root) {
            this.view = root;
            list = this.view.findViewById(R.id.gift_list);
        }

        Context getContext() {
            return this.view.getContext();
        }

        void setup(GiftListAdapter adapter, int cols) {
            GridLayoutManager layoutManager = new SquareGridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false);
            ((SquareGridLayoutManager) layoutManager).setSquare(true);

            touchListener = new RecyclerItemClickListener(list, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(@Nullable View view, int position) {
                    // The interface's default handler runs first.
                    RecyclerItemClickListener.OnItemClickListener.super.onItemClick(view, position);
                    // A null view is ignored.
                    if (view == null)
                        return;
                    GiftListAdapter adapter = ((GiftListAdapter) list.getAdapter());
                    Gift gift = adapter.getGiftAt(position);
                    if (gift != null) {
                        // The loader flag is always true here; the dialog acts on the event only
                        // while resumed.
                        EventBus2.getInstance().post(new GiftSelectedEvent(gift.id, true));
                    }
                }
            });

            list.setAdapter(adapter);
            list.addOnItemTouchListener(touchListener);
            list.setLayoutManager(layoutManager);
            // Declares that adapter changes do not change the RecyclerView's own size.
            list.setHasFixedSize(true);
        }

    }

    private static class SquareGridLayoutManager extends GridLayoutManager {

        /**
         * Off by default; setup switches it on for this grid.
         */
        boolean square = false;

        public SquareGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public void setSquare(boolean square) {
            this.square = square;
        }

        private RecyclerView.LayoutParams makeSquare(RecyclerView.LayoutParams lp) {
            if (getOrientation() == GridLayoutManager.VERTICAL) {
                // The cell size is the width less the padding, divided by the span count.
                // With 1080 px, no padding and 4 spans each cell is 270 px, and square cells get
                // the same height.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                // The compound assignment converts the float result back to int, truncating it:
                // 1080 px with 16 px padding on each side gives 1048 / 4 = 262 px, and 1000 / 3
                // gives 333.
                width /= getSpanCount()*1f;
                lp.width = width;
                if (square) {
                    lp.height = lp.width;
                }
            } else if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                // In horizontal mode the height is split across the spans, and square mode copies
                // it to the width.
                int height = getHeight() + getPaddingTop() + getPaddingBottom();
                height /= getSpanCount()*1f;
                lp.height = height;
                if (square) {
                    lp.width = lp.height;
                }
            }
            return lp;
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // Each of the three overrides routes newly made layout params through makeSquare, so
            // every cell is sized as it is created.
            return makeSquare(super.generateDefaultLayoutParams());
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return makeSquare(super.generateLayoutParams(lp));
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return makeSquare(super.generateLayoutParams(c, attrs));
        }
    }

    public static class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

        private SparseArray<Gift> gifts;

        public GiftListAdapter(SparseArray<Gift> gifts) {
            this.gifts = gifts;
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            return new GiftViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            bindGift(holder, position);
        }

        public void bindGift(GiftViewHolder holder, int position) {
            Gift gift = getGiftAt(position);
            // Loads the gift's 96 px image URL into the cell's ImageView.
            ImageLoader.getInstance().loadUrl(gift.getUrl96(), holder.image);
        }

        public Gift getGiftAt(int position) {
            // Positions follow ascending gift id: with ids 3, 10 and 42, position 1 returns gift
            // 10.
            return gifts.get(gifts.keyAt(position));
        }

        @Override
        public int getItemCount() {
            // A null map counts as zero items.
            return gifts != null ? gifts.size() : 0;
        }

        public static class GiftViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public GiftViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gift);
            }
        }
    }
}
