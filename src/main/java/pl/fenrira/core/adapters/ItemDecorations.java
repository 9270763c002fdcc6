package pl.fenrira.core.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.NoSuchElementException;

import app.media.CursorRecyclerAdapter;
import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.PhotosLast;
import pl.fenrira.core.models.PhotosRanked;

/**
 * Item decorations of the app's grids; an instance is the photo grid's adapter (NewPhotosFragment,
 * RankFragment) over a cursor of photos_last or photos_ranked.
 */
public class ItemDecorations extends CursorRecyclerAdapter {

    /**
     * Even gaps between the tiles of a grid of spanCount columns: each column gives up its share
     * of the gaps between columns, and every row but the first has the gap above it.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int column = position % spanCount;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }

    /** The tiles' kind as the photo screens pass it: 1 the newest photos, 3 the ranking. */
    public static final int TYPE_RANK = 3;

    private final int type;
    private int columns;
    private View.OnClickListener clickListener;

    /**
     * Photo tiles for a grid of the given column count; a tap on a tile's photo goes to the
     * listener, the photo tagged with its owner's id, login, city, age, gender and the photo's id.
     */
    public ItemDecorations(Context context, Cursor cursor, int type, int columns, View.OnClickListener clickListener) {
        super(context, cursor);
        this.type = type;
        this.columns = Math.max(1, columns);
        this.clickListener = clickListener;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView login;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivUserPhoto);
            login = itemView.findViewById(R.id.photoTileLogin);
        }
    }

    /** The grid's new column count (a pane change): the tiles are sized for it again. */
    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
        notifyDataSetChanged();
    }

    /** The place of the photo with this row id; NoSuchElementException when the grid has none. */
    public int getPositionForId(long id) {
        for (int position = 0; position < getItemCount(); position++) {
            if (getItemId(position) == id) {
                return position;
            }
        }
        throw new NoSuchElementException("no photo " + id);
    }

    /** Lets go of the rows and the listener when the grid goes; the loader closes its cursor. */
    public void release() {
        clickListener = null;
        swapCursor(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoHolder holder = new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_grid_item, parent, false));
        holder.photo.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClick(v);
        });
        return holder;
    }

    @Override
    public void bindCursorItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        PhotoHolder holder = (PhotoHolder) viewHolder;
        int userId = cursor.getInt(cursor.getColumnIndexOrThrow(PhotosLast.USER_ID));
        String login = cursor.getString(cursor.getColumnIndexOrThrow(PhotosLast.LOGIN));
        String city = cursor.getString(cursor.getColumnIndexOrThrow(PhotosLast.CITY));
        int age = cursor.getInt(cursor.getColumnIndexOrThrow(PhotosLast.AGE));
        int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(PhotosLast.PHOTO_ID));
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(PhotosLast.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(PhotosLast.HEIGHT));

        // Recycled tiles keep the previous row's tags, so every tag the screens read is set on
        // every bind; the avatar is the tile's photo, at which the profile opens.
        holder.photo.setTag(R.id.TAG_ID, userId);
        holder.photo.setTag(R.id.TAG_LOGIN, login);
        holder.photo.setTag(R.id.TAG_CITY, city);
        holder.photo.setTag(R.id.TAG_AGE, age);
        holder.photo.setTag(R.id.TAG_GENDER, cursor.getString(cursor.getColumnIndexOrThrow(PhotosLast.GENDER)));
        holder.photo.setTag(R.id.TAG_AVATAR_ID, photoId);
        holder.photo.setTag(R.id.TAG_PHOTOID, photoId);

        // The tile keeps the photo's aspect ratio at 1/columns of the list width.
        int tileWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels / columns;
        holder.photo.getLayoutParams().height = width > 0 && height > 0 ? tileWidth * height / width : tileWidth;
        ImageLoader.getInstance().loadUrl(cursor.getString(cursor.getColumnIndexOrThrow(PhotosLast.URL_300)), holder.photo);

        String text = age > 0 ? login + ", " + age : login;
        // A ranking tile also shows the photo's place.
        if (type == TYPE_RANK) {
            text = (cursor.getInt(cursor.getColumnIndexOrThrow(PhotosRanked.POSITION)) + 1) + ". " + text;
        }
        holder.login.setText(text);
    }
}
