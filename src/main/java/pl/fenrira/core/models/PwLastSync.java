/*
 * Stores one last-sync value per user in a small SQLite table keyed by user id, through a
 * DatabaseHelper passed in by the caller. setLastSync writes or overwrites a user's row.
 * getLastSync reads it back and gives 0 when no row exists. removeLastSync deletes the row, so
 * that user reads as 0 again afterwards.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.fenrira.core.utils.DatabaseHelper;

public class PwLastSync {
    public static final int AUTO_FETCH_TTL = 300 * 60;
    public static final String TABLE_NAME = "pw_last_sync";
    public static final String ID = "_id";
    public static final String LAST_SYNC = "last_sync";

    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY, " +
                LAST_SYNC + " INTEGER DEFAULT 0" + ");";
    }

    /**
     * Gives 0 when the user has no row. At most one row can match, because _id is the primary key.
     */
    public static int getLastSync(DatabaseHelper databaseHelper, int userId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{LAST_SYNC}, ID + " = ?", new String[]{Integer.toString(userId)}, null, null, null, "1");
        int lastSync = 0;
        if (cursor.moveToFirst()) {
            lastSync = cursor.getInt(cursor.getColumnIndex(LAST_SYNC));
        }
        cursor.close();
        return lastSync;
    }

    public static void removeLastSync(DatabaseHelper databaseHelper, int userId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME, ID + "= ?", new String[]{Integer.toString(userId)});
    }

    public static void setLastSync(DatabaseHelper databaseHelper, int userId, int time) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, userId);
        contentValues.put(LAST_SYNC, time);
        // CONFLICT_REPLACE makes this an upsert. An existing row for the same user id is replaced,
        // so each user keeps a single value.
        db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
