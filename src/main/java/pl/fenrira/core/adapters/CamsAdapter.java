/*
 * Keeps its own list of the cams it was given, so later changes to the caller's list don't show
 * until setItems is called again. clear and setItems both redraw the whole grid. Each bind fills
 * one tile from a CamsUser and passes its clicks to the listener given at construction.
 */
package pl.fenrira.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.CamsUser;

/**
 * Grid of the rooms streaming now (CamsFragment): each tile shows the streamer's thumbnail, name
 * and viewer count; a tap goes to the listener with the tile's user and its image.
 */
public class CamsAdapter extends RecyclerView.Adapter<CamsAdapter.Holder> {

    public interface OnCamClickListener {
        void onCamSelected(View v, CamsUser user, ImageView imageView);
    }

    /**
     * This list is never replaced, only cleared and refilled, which lets the field stay final.
     */
    private final ArrayList<CamsUser> items = new ArrayList<>();
    private final OnCamClickListener listener;

    public CamsAdapter(ArrayList<CamsUser> items, OnCamClickListener listener) {
        this.listener = listener;
        // Going through setItems means a null list at construction gives an empty grid.
        setItems(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Replaces the tiles; null leaves the grid empty. */
    public void setItems(ArrayList<CamsUser> cams) {
        items.clear();
        if (cams != null) {
            items.addAll(cams);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cams_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CamsUser user = items.get(position);
        // Shows the name alone when the title is null or empty; otherwise name A with title B
        // shows "A: B".
        holder.title.setText(user.title != null && !user.title.isEmpty() ? user.name + ": " + user.title : user.name);
        holder.counter.setText(String.valueOf(user.viewers));
        // Uses av_320 and falls back to av_126 only when av_320 is null; an empty av_320 is still
        // passed to the loader.
        ImageLoader.getInstance().loadUrl(user.av_320 != null ? user.av_320 : user.av_126, holder.avatar);
        // The lambda captures this position's user, so each bind gives a recycled holder a new
        // listener. When the listener is null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCamSelected(v, user, holder.avatar);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView counter;

        Holder(View view) {
            super(view);
            // These ids must exist in the cams_user layout. If one is missing, findViewById
            // returns null and the setText or image load in onBindViewHolder fails.
            avatar = view.findViewById(ResourceIds.cams_avatar);
            title = view.findViewById(ResourceIds.cams_title);
            counter = view.findViewById(ResourceIds.cams_counter);
        }
    }
}
