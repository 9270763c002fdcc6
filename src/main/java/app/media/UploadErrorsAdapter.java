/*
 * Lists upload errors in a RecyclerView, each row with an optional thumbnail and a message. Errors
 * are appended through addError. saveState and restoreState store and reload the whole list in a
 * Bundle under one key.
 */
package app.media;

import android.os.Bundle;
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
import pl.fenrira.core.models.UploadErrorItem;

public class UploadErrorsAdapter extends RecyclerView.Adapter {
    /**
     * May become null after restoreState if the bundle has no list under the key; the count is
     * then 0 and addError ignores new errors.
     */
    private ArrayList<UploadErrorItem> items;

    public UploadErrorsAdapter(ArrayList<UploadErrorItem> uploadErrorItems) {
        this.items = uploadErrorItems;
    }

    public UploadErrorsAdapter() {
        // Starts with capacity 25; the list still grows past that.
        this(new ArrayList<UploadErrorItem>(25));
    }

    public void addError(UploadErrorItem error) {

        if (items != null) {
            items.add(error);
            // The new error is last, so its index is size minus one.
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public UploadErrorItem getError(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ErrorViewHolder) holder, position);
    }

    public void bindItem(ErrorViewHolder holder, int position) {

        UploadErrorItem item = getError(position);
        // Rows are reused, so the thumbnail and message are cleared when there is nothing to show;
        // otherwise a previous error's content would remain.
        if (item.getThumbnailPath() != null) {
            ImageLoader.getInstance().loadUrlResized(item.getThumbnailPath(), holder.thumbnail, 200, 200);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }

        // Only DEFAULT errors show their own message text.
        if (item.getType() == UploadErrorItem.ERROR_TYPES.DEFAULT) {
            holder.message.setText(item.getMessage());
        } else {
            holder.message.setText(null);
        }
    }

    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutIds.uploaderror_item, parent, false);
        return new ErrorViewHolder(view);
    }


    /**
     * Looks up the thumbnail and message views once per inflated row.
     */
    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView thumbnail;
        TextView message;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ResourceIds.thumbnail);
            message = (TextView) itemView.findViewById(ResourceIds.message);
            rootView = itemView;
        }

    }

    public void restoreState(Bundle bundle) {
        // Replaces the list without sending any change notification.
        this.items = bundle.getParcelableArrayList("UploadErrorsAdapter:uploadErrorItems");
    }

    public void saveState(Bundle bundle) {
        bundle.putParcelableArrayList("UploadErrorsAdapter:uploadErrorItems", this.items);
    }
}
