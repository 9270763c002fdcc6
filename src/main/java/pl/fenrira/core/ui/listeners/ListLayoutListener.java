package pl.fenrira.core.ui.listeners;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.CursorRecyclerAdapter;
import pl.fenrira.core.ui.interfaces.GridColumnsAdjuster;

/**
 * The lists' name for GridColumnsAdjuster: fits the grid's column count to the observed view's width.
 */
public class ListLayoutListener extends GridColumnsAdjuster {

    public ListLayoutListener(Context context, View view, RecyclerView recyclerView, CursorRecyclerAdapter adapter) {
        super(context, view, recyclerView, adapter);
    }
}
