/*
 * Adapts a BackgroundsList to a RecyclerView. Each cell is sized from the list's size entry for
 * the density key, and its image URL is the list's base URL followed by the background's path. The
 * adapter keeps the selection as a single position. setSelectedPosition redraws the old and new
 * cells, and binding draws the selected cell fully opaque and the others at 60 percent.
 */
package pl.fenrira.core.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Background;
import pl.fenrira.core.models.BackgroundSizes;
import pl.fenrira.core.models.BackgroundsList;

/**
 * Horizontal strip of background thumbnails for the density folder; the selected one is marked.
 */
public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.Holder> {
    public final String density;
    private final BackgroundsList backgrounds;
    /**
     * A value of -1 means nothing is selected. Only setSelectedPosition changes this position, so
     * it is not moved when the list itself changes.
     */
    private int selectedPosition = -1;

    public BackgroundsAdapter(BackgroundsList backgrounds, String densityQualifier) {
        this.backgrounds = backgrounds;
        this.density = densityQualifier;
    }

    /** Thumbnail height in pixels for this density, 0 when the list gives no size for it. */
    public int getItemHeight() {
        BackgroundSizes size = backgrounds.getSizes() != null ? backgrounds.getSizes().get(density) : null;
        return size != null ? size.height : 0;
    }

    public Background getItem(int position) {
        // A missing list or an out-of-range position gives null instead of throwing;
        // onBindViewHolder relies on this.
        if (backgrounds.getBackgrounds() == null || position < 0 || position >= backgrounds.getBackgrounds().size()) return null;
        return backgrounds.getBackgrounds().get(position);
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The old cell is skipped when nothing was selected. Selecting the same position again
        // notifies that cell twice, which only redraws it.
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        BackgroundSizes size = backgrounds.getSizes() != null ? backgrounds.getSizes().get(density) : null;
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With no size for this density, cells are as wide as their content and as tall as the
        // strip.
        view.setLayoutParams(new RecyclerView.LayoutParams(size != null ? size.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                size != null ? size.height : ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Background background = getItem(position);
        // A null base URL becomes empty, so only the path is loaded. A missing item passes null to
        // the loader.
        String base = backgrounds.baseUrl != null ? backgrounds.baseUrl : "";
        ImageLoader.getInstance().loadUrl(background != null ? base + background.getBackgroundUrl() : null, holder.image);
        // Selected state and alpha are both set on every bind, because a recycled view still
        // carries the values from its earlier position.
        holder.image.setSelected(position == selectedPosition);
        holder.image.setAlpha(position == selectedPosition ? 1f : 0.6f);
    }

    @Override
    public int getItemCount() {
        return backgrounds.getBackgrounds() != null ? backgrounds.getBackgrounds().size() : 0;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
