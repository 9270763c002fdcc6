/*
 * Keeps yes/no users in the yesno table, one row per user_id and datetime pair, with an
 * AUTOINCREMENT _id. addVotes deletes old rows and writes a list in one transaction, while
 * setAllAsOld, deleteAllRows and updateDeleteUser change rows in bulk. getCursor filters by
 * decision and by a fixed hidden-profile nickname, newest first. All methods are static and share
 * only the table named by the column constants.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.fenrira.core.utils.DatabaseHelper;

public class YesNoUsers {

    public int id;
    public int photoId;
    public String login;
    public String gender;
    public int datetime;
    public int myDecision;
    public Boolean isNew = false;
    public String avatarUrl;
    public String avatarUrl64;

    public static final String TABLE_NAME = "yesno";
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String PHOTO_ID = "photo_id";
    public static final String LOGIN = "login";
    public static final String GENDER = "gender";
    public static final String MY_DECISION = "my_decision";
    public static final String DATETIME = "datetime";
    public static final String IS_NEW = "is_new";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_URL_64 = "avatar_url_64";
    
    /**
     * Values stored in my_decision; getCursor treats 2, DECISION_YES, specially.
     */
    public static final int DECISION_UNKNOWN = 1;
    public static final int DECISION_YES = 2;
    public static final int DECISION_NO = 3;

    /**
     * The object's id is written to user_id, not _id. A second entry with the same user_id and
     * datetime replaces the first through the UNIQUE rule.
     */
    public static boolean addVotes(DatabaseHelper db, final ArrayList<YesNoUsers> results) {
        Boolean ret = false;
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // Rows with datetime below the current timestamp minus 2,332,800 are deleted first. If
            // that fails, the method returns false before inserting.
            database.delete(TABLE_NAME, DATETIME + " < " + Integer.toString(Counters.getCurrentTimestamp() - 60 * 60 * 24 * 27), null);
        } catch (SQLException e) {
            return false;
        }
        if (results.size() > 0) {
            database.beginTransaction();
            try {
                for (int cnt = 0; cnt < results.size(); cnt++) {
                    YesNoUsers user = results.get(cnt);
                    ContentValues cv = new ContentValues();
                    cv.put(USER_ID, user.id);
                    cv.put(LOGIN, user.login);
                    cv.put(GENDER, user.gender);
                    cv.put(PHOTO_ID, user.photoId);
                    cv.put(MY_DECISION, user.myDecision);
                    cv.put(DATETIME, user.datetime);
                    cv.put(IS_NEW, user.isNew ? 1 : 0);
                    cv.put(AVATAR_URL, user.avatarUrl);
                    cv.put(AVATAR_URL_64, user.avatarUrl64);
                    database.insertWithOnConflict(TABLE_NAME, null, cv, 5);
                }
                database.setTransactionSuccessful();
                ret = true;
            } catch (SQLException e) {
                // The error is not logged. Only the false result and the rollback in finally
                // report it.
                ret = false;
            } finally {
                database.endTransaction();
            }
        }
        return ret;

    }

    public static void setAllAsOld(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_NEW, 0);
        database.update(TABLE_NAME, values, IS_NEW + " = ?", new String[]{"1", });
    }

    /**
     * Removes every row. It returns false only when SQLite raises an SQLException.
     */
    public static boolean deleteAllRows(DatabaseHelper db) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.delete(TABLE_NAME, null, null);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Example: myDecision 3 with hideProfile 0 takes the else branch with selection login<>'' and
     * returns every row with a non-empty login, newest first. myDecision 2 with hideProfile 1
     * returns only rows with my_decision 2 whose login is not the fixed nickname.
     */
    public static Cursor getCursor(DatabaseHelper db, int myDecision,int hideProfile) {
        SQLiteDatabase database = db.getReadableDatabase();
        String nicknameAutoHide = "Ukryty profil";
        Cursor c;
        // Only the value 2 adds the decision filter; every other value lists all decisions.
        if (myDecision == 2)
            c = database.query(TABLE_NAME, null, MY_DECISION + "=? AND " + LOGIN + "<>?", new String[]{String.valueOf(myDecision),(hideProfile == 1 ? nicknameAutoHide : "") }, null, null, DATETIME + " DESC");
        else {
            // In SQL a NULL login makes login<>? NULL, not true, so rows without a login are left
            // out in both branches.
            c = database.query(TABLE_NAME, null, LOGIN + "<>?", new String[]{(hideProfile == 1 ? nicknameAutoHide : "") }, null, null, DATETIME + " DESC");
        }
        return c;
    }

    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " " +
                "INTEGER " +
                "PRIMARY " +
                "KEY " +
                "AUTOINCREMENT, " +
                        USER_ID + " INTEGER, " +
                        PHOTO_ID + " INTEGER DEFAULT 0, " +
                        LOGIN + " TEXT, " +
                        GENDER + " TEXT, " +
                        MY_DECISION + " INTEGER, " +
                        DATETIME + " INTEGER, " +
                        IS_NEW + " INTEGER DEFAULT 0, " +
                        AVATAR_URL + " TEXT, " +
                        AVATAR_URL_64 + " TEXT, UNIQUE(" + USER_ID + ", " + DATETIME + ") ON CONFLICT REPLACE);";

    }

    /**
     * Rewrites login and both avatar columns of every row with the old login, taking the new
     * values from user.
     */
    public static void updateDeleteUser(DatabaseHelper db, User user, String login) {
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LOGIN, user.login);
        values.put(AVATAR_URL, user.getAvatar64());
        values.put(AVATAR_URL_64, user.getAvatar96());
        database.update(TABLE_NAME, values, LOGIN + " = ?", new String[]{login,});
    }

}
