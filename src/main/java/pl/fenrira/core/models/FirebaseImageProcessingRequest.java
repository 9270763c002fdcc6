/*
 * Stores per-photo processing progress in SQLite, one row per photo, holding a flag mask of
 * processing steps, a failure count and a timestamp. getCreateTableString builds the schema,
 * addRequests writes rows, and getRequestByPhotoId or getCursorAll read them back. Because photoId
 * is UNIQUE with REPLACE, writing a request for a stored photo replaces its row.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.fenrira.core.utils.DatabaseHelper;

public class FirebaseImageProcessingRequest {
    public static final String TABLE_NAME = "firebase_imageprocessing_request";
    public static final String ID = "_id";

    public static final String PHOTO_ID = "photoId";
    public static final String PROCESSING_STATE = "processingState";
    public static final String FAILURE_COUNT = "failureCount";
    public static final String TIMESTAMP = "timestamp";

    public int photoId;
    @ProcessingState
    public int processingState = PROCESSING_STATE_NULL;
    public int failureCount;
    public long timestamp;

    /**
     * The states are bit flags, so one row can carry both: FACE_DETECT | IMAGE_LABELING is 0x03,
     * and NULL (0) means no flag is set.
     */
    public static final int PROCESSING_STATE_NULL = 0;
    public static final int PROCESSING_STATE_FACE_DETECT = 0x01;
    public static final int PROCESSING_STATE_IMAGE_LABELING = 0x02;


    /**
     * This source-retained IntDef lets lint check the ints assigned where ProcessingState is
     * expected; it has no effect at run time.
     */
    @IntDef({PROCESSING_STATE_NULL, PROCESSING_STATE_FACE_DETECT, PROCESSING_STATE_IMAGE_LABELING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessingState {
    }

    /**
     * Returns -1 for a null storage or no requests; otherwise it returns the number of rows
     * inserted, skipping null entries. All inserts share one transaction. If an exception is
     * caught, the transaction is never marked successful and endTransaction rolls it back, yet the
     * count of earlier inserts is still returned.
     */
    public static int addRequests(DatabaseHelper storage, FirebaseImageProcessingRequest... requests) {
        int inserted = -1;

        if (storage != null && requests.length != 0) {
            inserted = 0;

            SQLiteDatabase database = storage.getWritableDatabase();

            database.beginTransaction();
            try {
                for (FirebaseImageProcessingRequest item : requests) {
                    if (item != null) {
                        ContentValues values = new ContentValues();
                        values.put(PHOTO_ID, item.photoId);
                        values.put(PROCESSING_STATE, item.processingState);
                        values.put(FAILURE_COUNT, item.failureCount);
                        values.put(TIMESTAMP, item.timestamp);
                        // CONFLICT_REPLACE removes any row with the same photoId first. The insert
                        // returns the new row id, or -1 on failure, and only positive ids are
                        // counted.
                        int result = (int) database
                                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                        if (result > 0)
                            inserted++;
                    }
                }
                database.setTransactionSuccessful();
            } catch (SQLException | NullPointerException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }

        return inserted;
    }

    /**
     * Returns rows in insertion order; the caller must close the cursor, and storage must not be
     * null.
     */
    public static Cursor getCursorAll(DatabaseHelper storage) {
        return storage.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "ROWID ASC", null);
    }

    /**
     * Returns null for a null storage, for photoId 0 or when no row matches; since photoId is
     * unique, at most one row can match.
     */
    public static FirebaseImageProcessingRequest getRequestByPhotoId(DatabaseHelper storage, int photoId) {
        FirebaseImageProcessingRequest request = null;

        if (storage != null && photoId != 0) {
            SQLiteDatabase db = storage.getReadableDatabase();

            String raw = "SELECT * FROM " + TABLE_NAME + " WHERE " + PHOTO_ID + "=?";
            Cursor cursor = db.rawQuery(raw, new String[]{String.valueOf(photoId)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                request = new FirebaseImageProcessingRequest();
                request.photoId = cursor.getInt(cursor.getColumnIndex(PHOTO_ID));
                request.processingState = cursor.getInt(cursor.getColumnIndex(PROCESSING_STATE));
                request.failureCount = cursor.getInt(cursor.getColumnIndex(FAILURE_COUNT));
                request.timestamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));
            }
            cursor.close();
        }

        return request;
    }

    public static String getCreateTableString() {
        final StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");

        sb.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sb.append(PHOTO_ID).append(" INTEGER").append(", ");
        sb.append(PROCESSING_STATE).append(" INTEGER DEFAULT " + PROCESSING_STATE_NULL).append(", ");
        sb.append(FAILURE_COUNT).append(" INTEGER DEFAULT 0").append(", ");
        sb.append(TIMESTAMP).append(" INTEGER").append(", ");
        sb.append("UNIQUE (").append(PHOTO_ID).append(") ON CONFLICT REPLACE)");

        return sb.toString();
    }
}
