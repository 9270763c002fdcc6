package app.recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creates item views for a parent container.
 */
public
interface ViewFactory {
    /**
     * Returns the view created for the given parent and view type.
     */
    View createView(ViewGroup viewGroup, int viewClass);
}
