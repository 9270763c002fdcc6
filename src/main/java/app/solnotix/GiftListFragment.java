/*
 * Shows one page of gifts as a grid of square cells and reports taps on the event bus. Both static
 * factories build an adapter, one from a SparseArray keyed by gift id and one from a plain list,
 * and then copy the shown gift ids into the fragment arguments. When the system recreates the
 * fragment without an adapter, onCreate rebuilds a list adapter from those ids. onViewCreated
 * picks the column count by orientation and passes the adapter to the view holder. The view holder
 * attaches a square-cell grid manager and a press detector whose click posts a GiftSelectedEvent
 * with the tapped gift's id.
 */
package app.solnotix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.ArrayList;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.ui.views.RecyclerLongPressDetector;
import pl.fenrira.core.utils.EventBus2;

import pl.fenrira.core.events.gift.GiftSelectedEvent;

public class GiftListFragment extends Fragment {


    /**
     * Number of columns for each view orientation in gift list.
     */
    public static int columnsPortrait = 4, columnsLandscape = 8;
    /**
     * Set by the static factories, which also keep the shown gift ids, in order, in the arguments.
     * A fragment recreated by the system builds it again from them in onCreate.
     */
    private GiftRecyclerAdapter adapter;
    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    private GiftListViewHolder viewHolder;


    /**
     * A SparseArray keeps its keys in ascending order, so gifts appear sorted by id whatever order
     * they were added in; keys 30, 5 and 12 show as 5, 12, 30.
     */
    public static GiftListFragment newInstanceFromSparse(SparseArray gifts) {
        GiftListFragment fragment = new GiftListFragment();
        fragment.adapter = new GiftRecyclerAdapter(gifts);
        // Must follow the adapter assignment because it reads the gifts back through the adapter;
        // a null SparseArray gives zero items and an empty id array.
        fragment.keepGiftIds();

        return fragment;
    }


    /**
     * Gifts keep the list's own order, including duplicates, since positions index the list
     * directly.
     */
    public static GiftListFragment newInstanceFromList(ArrayList gifts) {
        GiftListFragment fragment = new GiftListFragment();
        fragment.adapter = new GiftListAdapter(gifts);
        fragment.keepGiftIds();

        return fragment;
    }


    /**
     * Copies each gift id in adapter position order into a fresh Bundle under "giftIds", replacing
     * any arguments set before.
     */
    private void keepGiftIds() {
        int[] ids = new int[adapter.getItemCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = adapter.getGift(i).id;
        }
        Bundle args = new Bundle();
        args.putIntArray("giftIds", ids);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is only null when the fragment was not built by a factory, which is how a
        // system recreation arrives; the kept ids are still in their old display order, so a
        // sorted sparse page stays sorted.
        if (adapter == null) {
            // Rebuilt in list mode, which shows the kept ids in the order they were kept.
            ArrayList<Gift> gifts = new ArrayList<>();
            // Both factories always set these arguments; a fragment created any other way has
            // none, and requireArguments throws.
            for (int id : requireArguments().getIntArray("giftIds")) {
                gifts.add(new Gift(id));
            }
            adapter = new GiftListAdapter(gifts);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_giftlist, container, false);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // initialize view holder with current relevant views
        viewHolder = new GiftListViewHolder(view);

        // decide how many columns to place by orientation
        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? columnsLandscape : columnsPortrait;

        // setup recycler with adapter and column count
        viewHolder.setupRecycler(adapter, columns);

    }



    /**
     * GiftListViewHolder
     *
     * Provides access to the views in this fragment.
     *
     */
    private class GiftListViewHolder {

        final View root;
        final RecyclerView recyclerView;
        /**
         * Kept on the holder so the touch listener added to the recycler stays reachable for the
         * holder's lifetime.
         */
        RecyclerLongPressDetector longPressDetector;

        GiftListViewHolder(View root) {
            this.root = root;
            recyclerView = (RecyclerView)root.findViewById(ResourceIds.gift_list);
        }

        /**
         * Uses the root view's context, so it is valid whenever the holder exists.
         */
        Context context() {
            return root.getContext();
        }


        /**
         * The adapter passed here becomes the recycler's adapter, and the click handler reads
         * gifts back from whatever adapter the recycler holds at tap time.
         */
        void setupRecycler(GiftRecyclerAdapter giftRecyclerAdapter, int columns) {

            // configure grid layout manager to place items as necessary
            GiftGridLayoutManager manager = new GiftGridLayoutManager(context(), columns, GridLayoutManager.VERTICAL, false);
            // Makes each cell's height match its computed width; see makeSquare.
            manager.setSquareItems(true);
            longPressDetector = new RecyclerLongPressDetector(recyclerView, new RecyclerLongPressDetector.ItemLongPressListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The base listener runs first; a null view means the press did not land on an
                    // item, so nothing is posted.
                    super.onItemClick(view, position);
                    if(view == null) return;
                    // The position is an adapter position, so getGift resolves it through keyAt
                    // for sparse pages or by list index for list pages.
                    Gift gift = ((GiftRecyclerAdapter) recyclerView.getAdapter()).getGift(position);
                    if(gift != null) {
                        // GiftDialogFragment's subscriber receives this while it is resumed,
                        // builds a PwTalkOpenEvent from the gift id and the true loader flag, and
                        // dismisses itself when dismissOnSend is set.
                        EventBus2.getInstance().post(new GiftSelectedEvent(gift.id, true));
                    }
                }
            });
            recyclerView.setAdapter(giftRecyclerAdapter);
            recyclerView.addOnItemTouchListener(longPressDetector);
            recyclerView.setLayoutManager(manager);
            // Content changes never alter the recycler's own size here, which lets RecyclerView
            // skip relayout of the container.
            recyclerView.setHasFixedSize(true);


        }

    }


    /**
     * Base adapter backed by a SparseArray from gift id to Gift; adapter positions map to ids
     * through the array's sorted keys.
     */
    public static class GiftRecyclerAdapter extends RecyclerView.Adapter {

        private SparseArray gifts;


        public GiftRecyclerAdapter(SparseArray gifts) {
            this.gifts = gifts;
        }


        public Gift getGift(int position) {
            // Looks up the key at the position and then the value for that key; with keys {5, 12,
            // 30}, position 1 gives key 12 and that gift.
            return (Gift) gifts.get(gifts.keyAt(position));
        }


        @Override
        public int getItemCount() {
            // A null array counts as an empty page rather than failing.
            return gifts != null ? gifts.size() : 0;
        }


        public void bindGift(GiftItemViewHolder viewHolder, int position) {
            Gift gift = getGift(position);
            // Each bind requests the gift's 96-size image into the cell's ImageView through the
            // shared ImageLoader.
            ImageLoader.getInstance().loadUrl(gift.getUrl96(), viewHolder.image);
        }


        /**
         * Caches the cell's ImageView so binding does not search the view tree again.
         */
        public static class GiftItemViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public GiftItemViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(ResourceIds.gift);
            }

        }

        @SuppressLint("InflateParams")
        @Override
        public GiftItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // attaches holders itself.
            return new GiftItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.item_gift, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGift((GiftItemViewHolder)holder, position);
        }

    }


    /**
     * List-backed variant that passes a null SparseArray to the base and overrides both lookups,
     * so the inherited bindGift reads from the list instead.
     */
    public static class GiftListAdapter extends GiftRecyclerAdapter {

        private ArrayList giftList;

        public GiftListAdapter(ArrayList gifts) {
            super(null);
            this.giftList = gifts;
        }


        @Override
        public Gift getGift(int position) {
            // A null list yields a null gift, which the click handler checks before posting.
            return giftList != null ? (Gift) giftList.get(position) : null;
        }


        @Override
        public int getItemCount() {
            return giftList != null ? giftList.size() : 0;
        }

    }

    /**
     * Grid manager that sizes every cell from the available space and span count when its layout
     * params are created.
     */
    private static class GiftGridLayoutManager extends GridLayoutManager {

        /**
         * Off by default; setupRecycler turns it on right after construction, before any cells are
         * laid out.
         */
        boolean squareItems = false;

        public GiftGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        private RecyclerView.LayoutParams makeSquare(RecyclerView.LayoutParams layoutParams) {

            int itemDim;

            // For a vertical grid, cell width is the inner width split evenly across spans,
            // truncated to an int.
            if(getOrientation() == RecyclerView.VERTICAL) {
                // Worked example: width 1080 minus padding 0 over 4 spans gives items 270 wide.
                // Padding is subtracted from the width.
                itemDim = (int)((getWidth() - getPaddingLeft() - getPaddingRight()) / (getSpanCount() * 1f));
                layoutParams.width = itemDim;
                // Height only follows width when square items are enabled; otherwise the inflated
                // height is kept.
                if(squareItems) layoutParams.height = itemDim;
            } else
            if(getOrientation() == RecyclerView.HORIZONTAL) {
                // For a horizontal grid, the manager's height plus its top and bottom padding is
                // split across spans; a height of 800 with no padding and 4 spans gives 200.
                itemDim = (int)((getHeight() + getPaddingTop() + getPaddingBottom()) / (getSpanCount() * 1f));
                layoutParams.height = itemDim;
                if(squareItems) layoutParams.width = itemDim;
            }

            return layoutParams;

        }


        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // All three layout-param factories go through makeSquare, so cells are sized whichever
            // path RecyclerView uses to create their params.
            return makeSquare(super.generateDefaultLayoutParams());
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return makeSquare(super.generateLayoutParams(c, attrs));
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
            return makeSquare(super.generateLayoutParams(layoutParams));
        }

        public void setSquareItems(boolean squareItems) {
            this.squareItems = squareItems;
        }
    }

}
