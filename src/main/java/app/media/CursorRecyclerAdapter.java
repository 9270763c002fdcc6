/*
 * Feeds a RecyclerView from a database Cursor and leaves row binding to subclasses through
 * bindCursorItem. A DataSetObserver registered on the current cursor keeps dataValid in step: a
 * change refreshes every item, and an invalidation makes the adapter report zero items. swapCursor
 * installs a new cursor and chooses between a full refresh and an append notification.
 * changeCursor does the same and then closes the old cursor.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * False when there is no cursor or it was invalidated; the item count is then 0 and binding
     * throws.
     */
    private boolean dataValid;
    private final DataSetObserver observer;
    private Cursor cursor;
    private int rowIdColumn;
    /**
     * Stored through setHighlightPosition for subclasses to read while binding.
     */
    protected int highlightPosition;

    public abstract void bindCursorItem(RecyclerView.ViewHolder holder, Cursor cursor);

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        dataValid = cursor != null;
        // getColumnIndex gives -1 when there is no _id column; any failure to read the id later is
        // caught in getItemId, which returns 0.
        rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        observer = new CursorDataObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            long id = 0;
            try {
                id = cursor.getLong(rowIdColumn);
            } catch (Exception e) {
            }
            return id;
        } else {
            return 0;
        }
    }

    public void changeCursor(Cursor cursor) {
        // Unlike swapCursor, this closes the replaced cursor, so callers must not use it
        // afterwards.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again changes nothing and returns null, so changeCursor
        // closes nothing.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            if (oldCursor != null) {
                oldCursor.moveToFirst();
                newCursor.moveToFirst();
                // A full refresh is used when the first _id values differ or the new cursor is
                // shorter; otherwise the extra rows are treated as appended. With 10 old rows and
                // 15 new ones sharing the first _id, positions 10 to 14 are announced as inserted.
                if (((oldCursor.getCount() != 0 && newCursor.getCount() != 0) && (oldCursor.getInt(oldCursor.getColumnIndex("_id")) != newCursor.getInt(oldCursor.getColumnIndex("_id")))) || (newCursor.getCount() < oldCursor.getCount())) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(oldCursor.getCount(), newCursor.getCount() - oldCursor.getCount());
                }
            } else {
                notifyDataSetChanged();
            }
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        // The old cursor is returned still open, and the caller owns closing it.
        return oldCursor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindCursorItem(viewHolder, cursor);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are always turned on whatever is passed, relying on the _id values from
        // getItemId.
        super.setHasStableIds(true);
    }

    private class CursorDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // An invalidated cursor makes getItemCount return 0 until onChanged or a new cursor
            // marks the data valid again.
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
