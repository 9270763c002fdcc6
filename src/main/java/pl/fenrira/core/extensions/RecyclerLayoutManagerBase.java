package pl.fenrira.core.extensions;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty abstract subclass that only fixes the supertype.
 */
public abstract class RecyclerLayoutManagerBase extends RecyclerView.ItemDecoration {

    /** Whether the item at the position gets no spacing; by default when the list has fewer than two items. */
    public boolean shouldSkipItem(int position, int itemCount) {
        return itemCount < 2;
    }
}
