package pl.fenrira.core.extensions;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty abstract subclass that only fixes the supertype.
 */
public abstract class RecyclerLayoutManagerBase extends RecyclerView.LayoutManager {
}
