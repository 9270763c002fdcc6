/*
 * Stores at most one face photo per user in the user_face SQLite table and reads it back. Writes
 * go through addFaces, which stores each entry's Photo first (flagged temp) and then inserts the
 * face row, all inside one transaction. The table's UNIQUE userId with ON CONFLICT REPLACE means a
 * new face replaces the user's old one. setMyFace, getMyFace and flushMyFace apply these
 * operations to the session user, and getFaceByUserId rebuilds the Photo from the stored photoId.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;

import pl.fenrira.core.utils.DatabaseHelper;

public class UserFace {
    public static final String TABLE_NAME = "user_face";
    public static final String ID = "_id";
    public static final String USER_ID = "userId";
    public static final String PHOTO_ID = "photoId";
    public static final String TIMESTAMP = "timestamp";

    public int userId;
    public int photoId;
    public long timestamp;
    public Photo photo;

    public static boolean setMyFace(Context context, Photo photo) {
        if (context == null || photo == null) {
            return false;
        }

        User user = Session.getCurrentUser(context);
        UserFace userFace = new UserFace();
        userFace.userId = user.id;
        userFace.photoId = photo.id;
        userFace.photo = photo;
        userFace.timestamp = System.currentTimeMillis();

        // The result is true only if exactly one row was counted, meaning the photo was stored and
        // the insert returned a positive row id.
        int result = UserFace.addFace(DatabaseHelper.getInstance(context), userFace);
        return result == 1;
    }

    public static int addFace(DatabaseHelper db, UserFace userFace) {
        List<UserFace> list = Collections.singletonList(userFace);
        return addFaces(db, list);
    }

    /**
     * Returns -1 for a null db or list, 0 for an empty list or a rolled-back batch, and otherwise
     * the number of rows inserted. Null entries and entries without a photo are skipped and not
     * counted. Example: three entries, one with photo null and two whose photos store fine, give
     * 2.
     */
    public static int addFaces(DatabaseHelper db, List<UserFace> list) {
        if (db == null || list == null) {
            return -1;
        }

        int getEntriesCount = 0;

        SQLiteDatabase database = db.getWritableDatabase();
        if (list.size() > 0) {
            database.beginTransaction();
            try {
                for (UserFace userFace : list) {
                    if (userFace == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(USER_ID, userFace.userId);
                    values.put(PHOTO_ID, userFace.photoId);
                    values.put(TIMESTAMP, userFace.timestamp);

                    if (userFace.photo != null) {
                        // This changes the caller's Photo object as well as the stored copy.
                        userFace.photo.temp = 1;

                        // If storing the photo fails, no face row is written for that entry.
                        boolean result = Photo.storePhoto(db, userFace.photo);
                        if (result) {
                            // CONFLICT_REPLACE here matches the table-level ON CONFLICT
                            // REPLACE on userId, so an existing row for the user is replaced.
                            long insertID = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                            if ((int) insertID > 0) {
                                getEntriesCount++;
                            }
                        }
                    }
                }

                // Reached only if the loop finishes. On an exception the transaction ends
                // unmarked, so every insert in the batch rolls back and the count is reset to 0.
                database.setTransactionSuccessful();
            } catch (SQLException | NullPointerException e) {
                e.printStackTrace();
                getEntriesCount = 0;
            } finally {
                database.endTransaction();
            }
        }
        return getEntriesCount;
    }

    /**
     * Because userId is UNIQUE with ON CONFLICT REPLACE, a second face for the same user deletes
     * the old row and inserts a fresh one with a new AUTOINCREMENT _id.
     */
    public static String getCreateTableString() {
        final String integerType = " INTEGER";
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + USER_ID + integerType + ", " + PHOTO_ID + integerType + ", " + TIMESTAMP + integerType + ", " + "UNIQUE (" + USER_ID + ") ON CONFLICT REPLACE" + ")";
    }

    public static Cursor getCursorAll(DatabaseHelper db) {
        SQLiteDatabase database = db.getReadableDatabase();
        // ROWID is the same value as the INTEGER PRIMARY KEY _id, so the oldest insert comes
        // first. The caller owns the returned cursor and must close it.
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, "ROWID ASC", null);
        return cursor;
    }

    public static boolean flushMyFace(Context context) {
        if (context == null) {
            return false;
        }

        User user = Session.getCurrentUser(context);
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Since userId is unique, at most one row can match, so false means the user had no stored
        // face.
        return database.delete(TABLE_NAME, (USER_ID + " = ?"), new String[]{String.valueOf(user.id)}) == 1;
    }

    public static UserFace getMyFace(Context context) {
        if (context == null) {
            return null;
        }

        User user = Session.getCurrentUser(context);
        return getFaceByUserId(DatabaseHelper.getInstance(context), user.id);
    }

    public static UserFace getFaceByUserId(DatabaseHelper db, int userId) {
        // A userId of 0 is treated as no user and returns null without querying.
        if (db == null || userId == 0) {
            return null;
        }

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + USER_ID + "=?", new String[]{String.valueOf(userId)});
        // Unique userId means this finds at most one row, and only the first is read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            UserFace userFace = new UserFace();
            userFace.userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
            userFace.photoId = cursor.getInt(cursor.getColumnIndex(PHOTO_ID));
            userFace.timestamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));
            userFace.photo = new Photo();
            // readPhoto fills the new Photo in place. If it fails, the face is still returned with
            // photo set to null, so callers must check photo before using it.
            if (!Photo.readPhoto(db, userFace.photoId, userFace.photo)) {
                timber.log.Timber.d("No photo: id: %d", userFace.photoId);
                userFace.photo = null;
            }

            cursor.close();
            return userFace;
        } else {
            cursor.close();
            return null;
        }
    }
}
