/*
 * Persists per-user message rows in SQLite, keyed by the pair (user_id, id), with ids compared
 * against Counters timestamps when rows are renumbered or purged. Writes come in three conflict
 * modes: setMessages replaces rows in one transaction, setMessage keeps an existing row, and
 * setMessage with failOnConflict throws. Reads return a cursor joined with pw_contacts, a single
 * row, the highest id, or a first-in-direction check. Status updates mark rows read or move a row
 * to a timestamp id, and purgeOldEntries drops rows whose id falls below a time threshold.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import logging.Logger2;
import pl.fenrira.core.utils.DatabaseHelper;

public class PwTalkDiff {
    public static final String TABLE_NAME = "pw_talk_diff";
    public static final String ID = "id";
    public static final String _ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String BODY = "body";
    public static final String DIRECTION = "direction";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String ACTION = "action";

    public int id;
    public int userId;
    public String body;
    public int direction;
    public int status;
    public int type;
    public boolean isFirst;
    public int action;
    public int contentId;

    /**
     * Values for the action field and column, written by setMessages and both setMessage variants.
     */
    public static final class ACTION_TYPE {
        public static final int ADD = 1;
        public static final int REMOVE = 2;
    }

    /**
     * With the composite key, the same id can exist once per user. The is_first and content_id
     * columns are named by string literals rather than constants, and every reader and writer here
     * repeats those literals.
     */
    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID + " INTEGER," +
                USER_ID + " INTEGER," +
                BODY + " TEXT," +
                DIRECTION + " INTEGER," +
                STATUS + " INTEGER," +
                TYPE + " INTEGER," +
                "is_first BOOLEAN," +
                ACTION + " INTEGER," +
                "content_id" + " INTEGER," +
                " PRIMARY KEY ( " + USER_ID + ", " + ID + "));";
    }

    /**
     * Changes only the status and keeps the row's id. The timestamp returned by the full overload
     * is discarded.
     */
    public static void changeStatus(DatabaseHelper helper, int status, int id, int userId) {
        changeStatus(helper, status, id, userId, false);
    }

    /**
     * Sets the status of the (user_id, id) row and, with forceId, also moves the row to a new id
     * equal to the current timestamp. The timestamp is returned in both cases, but it is the row's
     * id only when forceId is true. If no row matches, nothing changes.
     */
    public static int changeStatus(DatabaseHelper helper, int status, int id, int userId, boolean forceId) {
        int creationTimestamp = Counters.getCurrentTimestamp();
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, status);
        if (forceId)
            contentValues.put(ID, creationTimestamp);

        // CONFLICT_REPLACE matters when forceId is set: if another row of the same user already
        // holds the new id, that row is deleted so this update can go through. The where clause is
        // built by concatenating the two ints.
        database.updateWithOnConflict(TABLE_NAME, contentValues, ID + " = " + id + " AND " + USER_ID + " = " + userId, null, SQLiteDatabase.CONFLICT_REPLACE);

        return creationTimestamp;
    }

    public static Cursor getCursor(DatabaseHelper helper, int userId) {
        // The inner join keeps only messages whose user_id has a pw_contacts row. t.id is aliased
        // to _id because Android's CursorAdapter requires an _id column. The caller owns the
        // returned cursor and must close it.
        String query = "SELECT t." + ID + " AS " + _ID + ", t.*, c.photo_id AS photo_id FROM " + TABLE_NAME + " t" +
                ", pw_contacts c WHERE t." + USER_ID + " = " + Integer.toString(userId) + " AND c." + _ID + " = t." + USER_ID + " ORDER BY t." + ID + " ASC";
        SQLiteDatabase database = helper.getReadableDatabase();
        return database.rawQuery(query, null);
    }

    public static int getLastId(DatabaseHelper helper, int userId) {
        int lastId;
        String query = "SELECT " + ID + " FROM " + TABLE_NAME + " WHERE " + USER_ID + " = " + Integer.toString(userId) + " ORDER BY " + ID + " DESC LIMIT 1";
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);

        // Gives 0 when the user has no messages yet; otherwise gives the largest id thanks to the
        // DESC order with LIMIT 1.
        lastId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();

        return lastId;
    }

    public static void removeMessages(DatabaseHelper helper, int userId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete(TABLE_NAME, USER_ID + " = ?", new String[]{Integer.toString(userId)});
    }


    public static PwTalkDiff getMessage(DatabaseHelper helper, int id, int userId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=? AND " + USER_ID + "=?", new String[]{id + "", userId + ""});

        // At most one row matches, because (user_id, id) is the primary key. is_first is read as
        // an integer, and any nonzero value means true.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            PwTalkDiff diff = new PwTalkDiff();
            diff.id = cursor.getInt(cursor.getColumnIndex(ID));
            diff.userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
            diff.body = cursor.getString(cursor.getColumnIndex(BODY));
            diff.direction = cursor.getInt(cursor.getColumnIndex(DIRECTION));
            diff.status = cursor.getInt(cursor.getColumnIndex(STATUS));
            diff.type = cursor.getInt(cursor.getColumnIndex(TYPE));
            diff.isFirst = cursor.getInt(cursor.getColumnIndex("is_first")) != 0;
            diff.contentId = cursor.getInt(cursor.getColumnIndex("content_id"));
            cursor.close();
            return diff;
        }

        cursor.close();
        return null;
    }

    public static void setMessages(DatabaseHelper helper, List<PwTalkDiff> messages) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // An empty list opens no transaction and writes nothing.
        if (messages.size() > 0) {
            database.beginTransaction();
            try {
                for (int i = 0; i < messages.size(); i++) {
                    PwTalkDiff message = messages.get(i);
                    ContentValues newDiff = new ContentValues();
                    newDiff.put(ID, message.id);
                    newDiff.put(USER_ID, message.userId);
                    newDiff.put(BODY, message.body);
                    newDiff.put(DIRECTION, message.direction);
                    newDiff.put(STATUS, message.status);
                    newDiff.put(TYPE, message.type);
                    newDiff.put(ACTION, message.action);
                    newDiff.put("content_id", message.contentId);

                    // replace() deletes any row with the same (user_id, id) before inserting this
                    // one.
                    database.replace(TABLE_NAME, null, newDiff);
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger2.log("setMessages SQLEXCEPTION: %s", e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public static void purgeOldEntries(DatabaseHelper dbHelper) {
        // The threshold is the current timestamp minus 172800 (2 * 24 * 3600). Rows of every user
        // whose id is below it are deleted, so this relies on ids being on the same scale as
        // Counters timestamps.
        int lastThresholdSeconds = Counters.getCurrentTimestamp() - 2 * 24 * 3600;
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME, "id < ?", new String[]{Integer.toString(lastThresholdSeconds)});
    }

    public static void setMessage(DatabaseHelper helper, PwTalkDiff message) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues newDiff = toValues(message);

        // CONFLICT_IGNORE: an existing (user_id, id) row is kept and this insert is dropped.
        database.insertWithOnConflict(TABLE_NAME, null, newDiff, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static ContentValues toValues(PwTalkDiff message) {
        ContentValues newDiff = new ContentValues();
        newDiff.put(ID, message.id);
        newDiff.put(USER_ID, message.userId);
        newDiff.put(BODY, message.body);
        newDiff.put(DIRECTION, message.direction);
        newDiff.put(STATUS, message.status);
        newDiff.put(TYPE, message.type);
        newDiff.put(ACTION, message.action);
        newDiff.put("is_first", message.isFirst);
        newDiff.put("content_id", message.contentId);
        return newDiff;
    }

    public static void removeMessage(DatabaseHelper helper, int id, int userId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete(TABLE_NAME, ID + " =? AND " + USER_ID + " =?", new String[]{id + "", userId + ""});
    }

    /** With failOnConflict a row already held under (user_id, id) throws SQLiteConstraintException. */
    public static void setMessage(DatabaseHelper helper, PwTalkDiff message, boolean failOnConflict) {
        // Without failOnConflict this falls back to the ignore variant, so a duplicate key is
        // silently dropped.
        if (!failOnConflict) {
            setMessage(helper, message);
            return;
        }
        helper.getWritableDatabase().insertOrThrow(TABLE_NAME, null, toValues(message));
    }

    /** True when the user has no earlier message (id below the given one) in this direction. */
    public static boolean isFirst(DatabaseHelper helper, int id, int userId, int direction) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_NAME + " WHERE " + USER_ID + "=? AND "
                + DIRECTION + "=? AND " + ID + "<? LIMIT 1", new String[]{userId + "", direction + "", id + ""});
        // An empty result means no row of this user and direction has a smaller id; the row with
        // the given id is not itself counted. Example: with ids 5 and 9 in direction 1, isFirst(9)
        // is false and isFirst(5) is true.
        boolean first = cursor.getCount() == 0;
        cursor.close();
        return first;
    }

    /** Marks the messages the user sent (direction 1) as read. */
    public static void setAllAsReadOther(DatabaseHelper helper, int userId) {
        ContentValues values = new ContentValues();
        values.put(STATUS, PwTalk.STATUS_TYPE.READ);
        // Unlike setAllAsReadBy, this changes every direction-1 row of the user, whatever its
        // current status.
        helper.getWritableDatabase().update(TABLE_NAME, values, USER_ID + "=? AND " + DIRECTION + "=1",
                new String[]{userId + ""});
    }

    /**
     * Marks the messages sent to the user (direction 2) that reached the server as read: the user
     * has read them.
     */
    public static void setAllAsReadBy(DatabaseHelper helper, int userId) {
        ContentValues values = new ContentValues();
        values.put(STATUS, PwTalk.STATUS_TYPE.READ);
        // Only rows that are still UNREAD change; direction-2 rows in any other status keep it.
        helper.getWritableDatabase().update(TABLE_NAME, values, USER_ID + "=? AND " + DIRECTION + "=2 AND " + STATUS + "=?",
                new String[]{userId + "", PwTalk.STATUS_TYPE.UNREAD + ""});
    }
}
