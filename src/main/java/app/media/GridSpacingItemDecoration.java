/*
 * Gives grid cells spacing based on their span column and adapter position. Edge columns get full
 * spacing on their outer side and half on the inner side, so two neighbours add up to one full
 * gap. Rows are separated by top spacing, and only the last row also gets bottom spacing.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private int edgeFlags;


    public GridSpacingItemDecoration(int spacing, int spanCount, int edgeFlags) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.edgeFlags = edgeFlags;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call sets outRect to zero, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        // Column stays 0 for layout managers other than the two grid kinds, which gives every cell
        // first-column offsets.
        int column = 0;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
        } else if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
        }
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int half = (spacing / 2);
        // With spanCount 1 the first branch wins, giving full spacing on the left and half on the
        // right.
        if (column == 0) {
            outRect.left = spacing;
            outRect.right = half;
        } else if (column == spanCount - 1) {
            outRect.left = half;
            outRect.right = spacing;
        } else {
            outRect.left = half;
            outRect.right = half;
        }

        // flag 2: no top spacing for the first row
        if (pos < spanCount && (edgeFlags & 2) == 2) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // Only the items of the last row get bottom spacing. Other rows rely on the top spacing
        // of the row below.
        if (pos >= itemCount - ((itemCount - 1) % spanCount + 1)) {
            outRect.bottom = spacing;
        }
    }
}
