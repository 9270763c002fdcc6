/*
 * Keeps yes/no connection users in the yesnoconnection table, keyed by the caller's id in _id with
 * ON CONFLICT REPLACE so each id holds one row. addVotes deletes rows past a fixed age and then
 * writes a list in one transaction. setAllAsOld clears the is_new flag. updateDeleteUser and
 * deleteUser rewrite or remove rows matched by login, and getCursor lists all rows newest first.
 * Each method opens the database through the given DatabaseHelper.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.fenrira.core.utils.DatabaseHelper;
import logging.Logger2;

public class YesNoConnectionUsers {

    public int id;
    public int photoId;
    public String login;
    public String gender;
    public int datetime;
    public int myDecision;
    /**
     * A Boolean object that starts false; if set to null, addVotes fails when unboxing it.
     */
    public Boolean isNew = false;
    public String avatarUrl;
    public String avatarUrl64;

    public static final String TABLE_NAME = "yesnoconnection";
    public static final String ID = "_id";
    public static final String PHOTO_ID = "photo_id";
    public static final String LOGIN = "login";
    public static final String GENDER = "gender";
    public static final String MY_DECISION = "my_decision";
    public static final String DATETIME = "datetime";
    public static final String IS_NEW = "is_new";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_URL_64 = "avatar_url_64";

    /**
     * Returns true only for a non-empty list whose inserts all commit; an empty list gives false
     * after the purge.
     */
    public static boolean addVotes(DatabaseHelper db, final ArrayList<YesNoConnectionUsers> results) {
        Boolean ret = false;
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // Deletes rows whose datetime is below the current timestamp minus 2,332,800 before
            // any insert; a failure here returns false with nothing written.
            database.delete(TABLE_NAME, DATETIME + " < " + Integer.toString(Counters.getCurrentTimestamp() - 60 * 60 * 24 * 27), null);
        } catch (SQLException e) {
            return false;
        }
        if (results.size() > 0) {
            database.beginTransaction();
            try {
                for (int cnt = 0; cnt < results.size(); cnt++) {
                    YesNoConnectionUsers user = results.get(cnt);
                    ContentValues cv = new ContentValues();
                    // The id goes straight into the primary key, so adding the same id again
                    // replaces the stored row instead of adding a second one.
                    cv.put(ID, user.id);
                    cv.put(LOGIN, user.login);
                    cv.put(GENDER, user.gender);
                    cv.put(PHOTO_ID, user.photoId);
                    cv.put(MY_DECISION, user.myDecision);
                    cv.put(DATETIME, user.datetime);
                    // A null isNew throws NullPointerException, which the SQLException handler
                    // does not catch. The finally block still ends the transaction, rolling back
                    // the batch.
                    cv.put(IS_NEW, user.isNew ? 1 : 0);
                    cv.put(AVATAR_URL, user.avatarUrl);
                    cv.put(AVATAR_URL_64, user.avatarUrl64);
                    // Conflict algorithm 5 is CONFLICT_REPLACE, matching the table's own ON
                    // CONFLICT REPLACE on _id.
                    database.insertWithOnConflict(TABLE_NAME, null, cv, 5);
                }
                database.setTransactionSuccessful();
                ret = true;
            } catch (SQLException e) {
                Logger2.error("setMessages SQLEXCEPTION: "+e.getMessage(), e);
                ret = false;
            } finally {
                database.endTransaction();
            }
        }
        return ret;

    }

    /**
     * Sets is_new to 0 on every row where it is 1, so a later read sees no new rows until addVotes
     * stores more.
     */
    public static void setAllAsOld(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_NEW, 0);
        database.update(TABLE_NAME, values, IS_NEW + " = ?", new String[]{"1", });
    }

    public static Cursor getCursor(DatabaseHelper db) {
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.query(TABLE_NAME, null, null, null,
                null, null, DATETIME + " DESC");
        return c;
    }

    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " " +
                "INTEGER " +
                "PRIMARY " +
                "KEY ON CONFLICT REPLACE, " +
                        PHOTO_ID + " INTEGER DEFAULT 0, " +
                        LOGIN + " TEXT, " +
                        GENDER + " TEXT, " +
                        MY_DECISION + " INTEGER, " +
                        DATETIME + " INTEGER, " +
                        IS_NEW + " INTEGER DEFAULT 0, " +
                        AVATAR_URL + " TEXT, " +
                        AVATAR_URL_64 + " TEXT" + ");";

    }

    /**
     * Every row whose login equals the given login gets the login and both avatar columns from
     * user. Zero matches simply changes nothing.
     */
    public static void updateDeleteUser(DatabaseHelper db, User user, String login) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LOGIN, user.login);
        values.put(AVATAR_URL, user.getAvatar64());
        values.put(AVATAR_URL_64, user.getAvatar96());
        database.update(TABLE_NAME, values, LOGIN + " = ?", new String[]{login,});
    }

    /**
     * True only if at least one row with that login was deleted. An SQLException is swallowed and
     * reported as false.
     */
    public static boolean deleteUser(DatabaseHelper db, String login) {
        SQLiteDatabase database = db.getWritableDatabase();
        boolean ret = false;
        try {
            ret = database.delete(TABLE_NAME, LOGIN+"=?", new String[]{login,}) > 0;
        } catch (SQLException e) {
        }
        return ret;
    }


}
