/*
 * Builds each tile in code as a plain ImageView whose height is fixed when the tile is created. On
 * each bind the tile is tagged with the photo's id and position, and the shared ImageLoader starts
 * loading the photo's getImg300Url address into it. The same listener goes on every tile, so it
 * can tell tiles apart only by those tags.
 */
package pl.fenrira.core.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.resources.ResourceIds;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Photo;

/**
 * Square photo tiles of a grid with the given column count; a tile carries its photo id (TAG_ID)
 * and position (TAG_TYPE) and reports clicks to the listener.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.Holder> {
    private final List<Photo> photos;
    private final int columns;
    private final android.view.View.OnClickListener listener;

    /**
     * The list is kept as passed, not copied, and a null list shows no tiles. Columns below 1
     * become 1 so the width division cannot divide by zero.
     */
    public PhotosAdapter(List<Photo> photos, int columns, android.view.View.OnClickListener listener) {
        this.photos = photos;
        this.columns = Math.max(columns, 1);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // The height is set once per holder and not recomputed on bind. A 1080 px wide parent with
        // 3 columns gives 360 px rows, and a parent not yet laid out (width 0) gives wrap-content.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(listener);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Photo photo = photos.get(position);
        holder.image.setTag(ResourceIds.TAG_ID, photo.id);
        holder.image.setTag(ResourceIds.TAG_TYPE, position);
        ImageLoader.getInstance().loadUrl(photo.getImg300Url(), holder.image);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
