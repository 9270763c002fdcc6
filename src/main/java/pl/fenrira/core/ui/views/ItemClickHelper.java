package pl.fenrira.core.ui.views;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerItemClickListener with a listener class to extend: taps on a list's rows report the row and its position.
 */
public class ItemClickHelper extends RecyclerItemClickListener {

    public static class ItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(@Nullable View view, int position) {
        }
    }

    public ItemClickHelper(RecyclerView list, ItemClickListener listener) {
        super(list, listener);
    }
}
