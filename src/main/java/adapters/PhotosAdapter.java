/*
 * Each tile is built in code as a FrameLayout holding one centre-cropped SquareImageView, and
 * binding loads the image's URL into it through the shared ImageLoader. The adapter keeps the very
 * list it is given, so changes made by the caller, by appendImages or by a subclass through
 * getImages all show up in the grid. Subclasses add their own views to the tile after calling
 * onCreateViewHolder here.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.AbstractImage;
import pl.fenrira.core.ui.views.SquareImageView;

/**
 * The grid of the Google and Instagram photo imports: a square tile for each image to import.
 * It shows the caller's list itself; later pages are appended to it.
 */
public class PhotosAdapter<T extends AbstractImage> extends RecyclerView.Adapter<PhotosAdapter.Holder> {
    private final ArrayList<T> images;

    public PhotosAdapter(ArrayList<T> images) {
        this.images = images;
    }

    public ArrayList<T> getImages() {
        return images;
    }

    /**
     * Adds the new images at the end of the kept list. With notify on, it reports the inserted
     * range starting at the old size: 20 images plus 10 more reports positions 20 to 29. A null or
     * empty batch does nothing.
     */
    public void appendImages(List<T> more, boolean notify) {
        if (more == null || more.isEmpty()) {
            return;
        }
        int start = images.size();
        images.addAll(more);
        if (notify) {
            notifyItemRangeInserted(start, more.size());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout tile = new FrameLayout(parent.getContext());
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SquareImageView image = new SquareImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The image is the tile's first child; the picker subclass adds its check box second and
        // reads it back with getChildAt(1).
        return new Holder(tile, image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageLoader.getInstance().loadUrl(images.get(position).getUrl(), holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor shows as an empty grid.
        return images == null ? 0 : images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout tile;
        final ImageView image;

        Holder(FrameLayout tile, ImageView image) {
            super(tile);
            this.tile = tile;
            this.image = image;
        }
    }
}
