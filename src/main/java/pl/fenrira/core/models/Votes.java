/*
 * Stores vote records in the votes_users SQLite table. addVotes first deletes rows older than a
 * fixed age, then writes the given list in one transaction. getCursor reads every row newest
 * first, and getCreateTableString supplies the schema. In that schema, UNIQUE(user_id, datetime)
 * makes a repeated user and time replace the earlier row. All methods are static, get the
 * connection from the given DatabaseHelper and keep no state; the public fields are the in-memory
 * form of one row.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.fenrira.core.utils.DatabaseHelper;
import logging.Logger2;

public class Votes {

    public int userId;
    public String login;
    public String gender;
    public int photoId;
    /**
     * Half of the unique key with userId, the value the age purge compares against, and the sort
     * key for getCursor.
     */
    public int datetime;
    public int isNew;
    public int okCount;

    public String avatarUrl;
    public String avatarUrl64;

    public static final String TABLE_NAME = "votes_users";
    public static final String USER_ID = "user_id";
    public static final String LOGIN = "login";
    public static final String GENDER = "gender";
    public static final String PHOTO_ID = "photo_id";
    public static final String DATETIME = "datetime";
    public static final String IS_NEW = "is_new";
    public static final String ID = "_id";
    public static final String OK_COUNT = "ok_count";


    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_URL_64 = "avatar_url_64";

    /**
     * Returns true only when the list is non-empty and every insert commits. An empty list returns
     * false even though the purge has already run.
     */
    public static boolean addVotes(DatabaseHelper db, final ArrayList<Votes> votes) {
        Boolean ret = false;
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // The cutoff is the current timestamp minus 2,332,800 (60*60*24*27). Rows with a
            // smaller datetime are removed before inserting, outside the transaction. If this
            // throws, nothing is inserted.
            database.delete(TABLE_NAME, DATETIME + " < " + Integer.toString(Counters.getCurrentTimestamp() - 60 * 60 * 24 * 27), null);
        } catch (SQLException e) {
            return false;
        }
        if (votes.size() > 0) {
            database.beginTransaction();
            try {
                for (int cnt = 0; cnt < votes.size(); cnt++) {
                    Votes vote = votes.get(cnt);
                    ContentValues cv = new ContentValues();
                    cv.put(USER_ID, vote.userId);
                    cv.put(LOGIN, vote.login);
                    cv.put(GENDER, vote.gender);
                    cv.put(PHOTO_ID, vote.photoId);
                    cv.put(DATETIME, vote.datetime);
                    cv.put(IS_NEW, vote.isNew);
                    cv.put(OK_COUNT, vote.okCount);
                    cv.put(AVATAR_URL, vote.avatarUrl);
                    cv.put(AVATAR_URL_64, vote.avatarUrl64);
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row with the
                    // same user_id and datetime is deleted and the new one takes its place with a
                    // fresh _id.
                    database.insertWithOnConflict(TABLE_NAME, null, cv, 5);
                }
                database.setTransactionSuccessful();
                ret = true;
            } catch (SQLException e) {
                Logger2.error("setMessages SQLEXCEPTION: %s", e.getMessage());
                ret = false;
            } finally {
                // Without setTransactionSuccessful, ending the transaction rolls back every insert
                // of this batch, so a failure keeps none of the list.
                database.endTransaction();
            }
        }
        Logger2.debug("Votes -> addVotes %d ", votes.size());
        return ret;
    }

    /**
     * The caller owns the returned Cursor and must close it. It holds every column, newest
     * datetime first.
     */
    public static Cursor getCursor(DatabaseHelper db) {
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.query(TABLE_NAME, null, null, null,
                null, null, DATETIME + " DESC");
        return c;
    }

    public static String getCreateTableString() {
        // _id is AUTOINCREMENT and addVotes never sets it, so the row identity comes only from
        // SQLite.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " " +
                "INTEGER " +
                "PRIMARY " +
                "KEY " +
                "AUTOINCREMENT, " +
                        USER_ID + " INTEGER, " +
                        LOGIN + " TEXT, " +
                        PHOTO_ID + " INTEGER, " +
                        GENDER + " TEXT, " +
                        OK_COUNT + " INTEGER, " +
                        IS_NEW + " INTEGER, " +
                        DATETIME + " INTEGER, " +
                        AVATAR_URL + " TEXT, " +
                        AVATAR_URL_64 + " TEXT, UNIQUE(" + USER_ID + ", " + DATETIME + ") ON CONFLICT REPLACE);";

    }


}
