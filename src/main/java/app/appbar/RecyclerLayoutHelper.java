/*
 * Picks a grid span count from screen orientation and applies it either to a spacing decoration or
 * to a GridLayoutManager. The portrait count is used only for portrait, and the landscape count
 * for any other orientation. When no Configuration is passed, the context's current one is used.
 */
package app.appbar;

import android.content.Context;
import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.GridSpacingDecoration;

public abstract class RecyclerLayoutHelper {

    /**
     * Swaps the old decoration for a new one and returns the new one. The caller must keep it and
     * pass it back next time so it can be removed. A null view returns null and changes nothing.
     */
    public static GridSpacingDecoration replaceItemDecoration(Configuration configuration, RecyclerView view, GridSpacingDecoration decoration, int spacingRes, int spanCountPortrait, int spanCountLandscape) {
        if (view != null) {
            final Configuration config = configuration != null ? configuration : view.getContext().getResources().getConfiguration();
            GridSpacingDecoration newDecoration = new GridSpacingDecoration(spacingRes, config.orientation == Configuration.ORIENTATION_PORTRAIT ? spanCountPortrait : spanCountLandscape);
            view.removeItemDecoration(decoration);
            view.addItemDecoration(newDecoration);
            return newDecoration;
        }
        return null;
    }

    public static void updateGridSpanCount(Configuration configuration, RecyclerView view, int spanCountPortrait, int spanCountLandscape) {
        applyGridSpanCount(view.getContext(), configuration, (GridLayoutManager) view.getLayoutManager(), spanCountPortrait, spanCountLandscape);
    }

    public static void applyGridSpanCount(Context context, Configuration configuration, GridLayoutManager layoutManager, int spanCountPortrait, int spanCountLandscape) {
        if (context != null && layoutManager != null) {
            final Configuration config = configuration != null ? configuration : context.getResources().getConfiguration();
            layoutManager.setSpanCount(config.orientation == Configuration.ORIENTATION_PORTRAIT ? spanCountPortrait : spanCountLandscape);
        }
    }
}
