/*
 * Stores visit rows in a SQLite viewers table, one row per user and visit_date once the unique
 * index exists, with an is_new flag that later calls clear. addViews purges visits older than 28
 * days and upserts a batch in one transaction. getCursor lists rows by first-visit time. setAsOld,
 * setAllAsOld and getNewCount clear and count the flag. getOffsetAndLastDate reports the oldest
 * visit day and its row count. updateDeleteUser rewrites login and avatar columns of rows matching
 * an old login.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import logging.Logger2;
import pl.fenrira.core.StringIds;
import pl.fenrira.core.utils.DatabaseHelper;

public class ViewerUser {
    public static final String TABLE_NAME = "viewers";
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String LOGIN = "login";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_URL_64 = "avatar_url_64";
    public static final String GENDER = "gender";
    public static final String PHOTO_ID = "photo_id";
    public static final String VISITS_COUNT = "visits_count";
    public static final String VISIT_DATETIME = "visit_datetime";
    public static final String VISIT_DATE = "visit_date";
    public static final String VISIT_FIRST_DATETIME = "visit_first_datetime";
    public static final String IS_NEW = "is_new";

    public int id;
    /**
     * A boxed Boolean defaulting to false. addViews unboxes it, so setting it to null makes that
     * call throw NullPointerException.
     */
    public Boolean isNew = false;
    public int userId;
    public String login;
    public String gender;
    public int photoId;
    public int visitsCount;
    public int visitsDatetime;
    public int visitsFirstDatetime;
    public int visitsDate;
    public String avatarUrl;
    public String avatarUrl64;

    /**
     * Same three-way rule as the Context overload, but with fixed text instead of string
     * resources. Example: 4 and 34 take " wizyty", while 14 and 5 take " wizyt".
     */
    public static String getViewsString(int views) {
        String viewsValue;
        if (views == 1)
            return "1 wizyta";
        else if (views % 100 > 20 || views % 100 < 10) {
            int lastDigit = views % 10;
            if (lastDigit >= 2 && lastDigit < 5) {
                viewsValue = Integer.toString(views) + " wizyty";
            } else {
                viewsValue = Integer.toString(views) + " wizyt";
            }
        } else {
            viewsValue = Integer.toString(views) + " wizyt";
        }

        return viewsValue;
    }

    /**
     * StringIds.visit_0 is used only for exactly 1. visit_2 is used when the last digit is 2 to 4
     * and the last two digits are outside 10 to 20. visit_1 covers every other count, including 0
     * and 12. %d formats the number in the default locale.
     */
    public static String getViewsString(Context ctx, int views) {
        if (views == 1) {
            return String.format("1 %s", ctx.getString(StringIds.visit_0));
        } else if (views % 100 > 20 || views % 100 < 10) {
            int lastDigit = views % 10;
            if (lastDigit >= 2 && lastDigit < 5) {
                return String.format("%d %s", views, ctx.getString(StringIds.visit_2));
            } else {
                return String.format("%d %s", views, ctx.getString(StringIds.visit_1));
            }
        } else {
            return String.format("%d %s", views, ctx.getString(StringIds.visit_1));
        }
    }

    public static String getCreateTableString() {
        // The autoincrement _id is not what upserts match on; uniqueness comes from the separate
        // index.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + USER_ID + " INTEGER" +
                ", " + PHOTO_ID + " INTEGER DEFAULT 0" +
                ", " + LOGIN + " TEXT" +
                ", " + GENDER + " TEXT" +
                ", " + VISITS_COUNT + " INTEGER DEFAULT 0" +
                ", " + VISIT_DATETIME + " INTEGER" +
                ", " + VISIT_DATE + " INTEGER" +
                ", " + VISIT_FIRST_DATETIME + " INTEGER" +
                ", " + IS_NEW + " INTEGER DEFAULT 0" +
                ", " + AVATAR_URL + " TEXT" +
                ", " + AVATAR_URL_64 + " TEXT" +
                ")";
    }

    /**
     * The unique (user_id, visit_date) index is what turns the CONFLICT_REPLACE in addViews into a
     * per-day upsert. The statement has no IF NOT EXISTS, so it fails when the index already
     * exists and must be run only once.
     */
    public static String getCreateIndexesString(){
        return "CREATE UNIQUE INDEX viewer_user on "+TABLE_NAME+" ("+USER_ID+", "+VISIT_DATE+");";
    }

    public static boolean addViews(DatabaseHelper helper, ArrayList<ViewerUser> values) {
        int currentTime = Counters.getCurrentTimestamp();
        SQLiteDatabase database = helper.getWritableDatabase();
        Boolean result = false;
        try {
            // The cutoff is the current timestamp minus 2419200 (28 * 24 * 3600). The purge is not
            // part of the batch transaction, and a failing delete returns false before any insert.
            database.delete(TABLE_NAME, VISIT_DATETIME + " < " + Integer.toString(currentTime - (28 * 24 * 3600)), null);
        } catch (SQLException e) {
            return false;
        }
        // An empty list still purges but returns false.
        if (values.size() > 0) {
            database.beginTransaction();
            try {
                for (int i = 0; i < values.size(); i++) {
                    ViewerUser stalker = values.get(i);
                    ContentValues dbValues = new ContentValues();
                    dbValues.put(USER_ID, stalker.userId);
                    dbValues.put(LOGIN, stalker.login);
                    dbValues.put(GENDER, stalker.gender);
                    dbValues.put(PHOTO_ID, stalker.photoId);
                    dbValues.put(VISITS_COUNT, stalker.visitsCount);
                    dbValues.put(VISIT_DATETIME, stalker.visitsDatetime);
                    dbValues.put(VISIT_DATE, stalker.visitsDate);
                    dbValues.put(VISIT_FIRST_DATETIME, stalker.visitsFirstDatetime);
                    // Stored as 1 or 0, so that setAsOld, setAllAsOld and getNewCount can compare
                    // is_new with 1.
                    dbValues.put(IS_NEW, stalker.isNew ? 1 : 0);
                    dbValues.put(AVATAR_URL, stalker.avatarUrl);
                    dbValues.put(AVATAR_URL_64, stalker.avatarUrl64);

                    // With the unique index in place, a (user_id, visit_date) clash deletes the
                    // old row and inserts this one with a fresh _id. No values from the old row
                    // are kept.
                    database.insertWithOnConflict(TABLE_NAME, null, dbValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
                result = true;
            } catch (SQLException e) {
                Logger2.log("setMessages SQLEXCEPTION: %s", e.getMessage());
                result = false;
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    public static Cursor getCursor(DatabaseHelper databaseHelper, int limit) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor retValue = null;
        // Rows come newest first visit first, and a positive limit caps them. On a missing-table
        // SQLiteException the table is created, but null is still returned. Other SQLiteExceptions
        // also return null.
        try {
            if (limit > 0)
                retValue = database.query(TABLE_NAME, null, null, null, null, null, VISIT_FIRST_DATETIME + " DESC", String.valueOf(limit));
            else {
                retValue = database.query(TABLE_NAME, null, null, null, null, null, VISIT_FIRST_DATETIME + " DESC");
            }
        } catch (SQLiteException e) {
            if (e.getMessage() != null && e.getMessage().contains("no such table")) {
                SQLiteDatabase wdb = databaseHelper.getWritableDatabase();
                wdb.execSQL(ViewerUser.getCreateTableString());
            }
        }
        return retValue;
    }

    /**
     * Clears is_new only for flagged rows visited at or before the given time, so later visits
     * stay new. Example: with visits at 100 and 200, setAsOld(150) clears only the first.
     */
    public static void setAsOld(DatabaseHelper helper, int datetime) {
        ContentValues dbValues = new ContentValues();
        dbValues.put(IS_NEW, 0);
        SQLiteDatabase database = helper.getWritableDatabase();
        database.update(TABLE_NAME, dbValues, IS_NEW + " = ? AND " + VISIT_DATETIME + " <= ?", new String[]{"1", Integer.toString(datetime)});
    }

    public static void setAllAsOld(DatabaseHelper helper) {
        ContentValues dbValues = new ContentValues();
        dbValues.put(IS_NEW, 0);
        SQLiteDatabase database = helper.getWritableDatabase();
        database.update(TABLE_NAME, dbValues, IS_NEW + " = ?", new String[]{"1"});
    }

    public static int getNewCount(DatabaseHelper databaseHelper) {
        // Counts rows still flagged new; the result is 0 when there are none.
        String sql = "SELECT count(1) FROM viewers WHERE " + IS_NEW + " = 1";
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        int newCount = 0;

        if (cursor.moveToFirst()) {
            newCount = cursor.getInt(0);
        }
        cursor.close();

        return newCount;
    }

    public static int getLastDatetimeStamp(DatabaseHelper databaseHelper) {
        // Takes the row with the greatest visit_first_datetime and returns its visit_datetime. The
        // result is 0 when the table is empty.
        Cursor cursor = getCursor(databaseHelper, 1);
        int lastDatetimeStamp = 0;

        if (cursor.moveToFirst()) {
            lastDatetimeStamp = cursor.getInt(cursor.getColumnIndex(VISIT_DATETIME));
        }
        cursor.close();

        return lastDatetimeStamp;
    }

    public static String[] getOffsetAndLastDate(DatabaseHelper databaseHelper) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        int offset = 0;
        // Ascending order with limit 1 gives the smallest visit_datetime, or 0 for an empty table.
        // In that case both returned values are null.
        Cursor visitsCursor = database.query(TABLE_NAME, new String[]{VISIT_DATETIME}, null, null, null, null, VISIT_DATETIME + " ASC", "1");

        if (visitsCursor.moveToFirst()) {
            offset = visitsCursor.getInt(visitsCursor.getColumnIndex(VISIT_DATETIME));
        }

        visitsCursor.close();
        String dateOffset = null;
        String fromDateCount = null;
        if (offset > 0) {
            // The long multiplication keeps the seconds-to-milliseconds step from overflowing int.
            // The day is formatted and parsed back at 00:00:00 in the default time zone, and rows
            // in [day start, day start + 86400) are counted.
            java.util.Date date = new java.util.Date(offset * 1000L);
            String simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            int fromDate = 0;
            int toDate = 0;
            try {
                fromDate = (int) (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).parse(simpleDate + " 00:00:00").getTime() / 1000);
                toDate = fromDate + 24 * 3600;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A parse failure leaves the count null, while the day string is still returned.
            if (fromDate > 0 && toDate > 0) {
                String sql = "SELECT count(1) FROM viewers WHERE " + VISIT_DATETIME + " >= " + Integer.toString(fromDate) + " AND " + VISIT_DATETIME + " < " + Integer.toString(toDate);
                SQLiteStatement stmt = database.compileStatement(sql);
                try {
                    fromDateCount = Long.toString(stmt.simpleQueryForLong());
                } finally {
                    stmt.close();
                }
            }
            dateOffset = simpleDate;
        }

        // day of the oldest stored visit and the number of visits on that day
        return new String[]{dateOffset, fromDateCount};
    }

    /**
     * Returns false only when the delete throws an SQLException.
     */
    public static boolean deleteAllRows(DatabaseHelper databaseHelper) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.delete(TABLE_NAME, null, null);
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    /**
     * Updates every row whose login equals oldLogin, copying the new login and two avatar URLs
     * from deletedUser. Rows are matched by login only, never by user_id.
     */
    public static void updateDeleteUser(DatabaseHelper helper, User deletedUser, String oldLogin) {
        SQLiteDatabase database = helper.getWritableDatabase();

        ContentValues dbValues = new ContentValues();
        dbValues.put(LOGIN, deletedUser.login);
        dbValues.put(AVATAR_URL, deletedUser.getAvatar64());
        dbValues.put(AVATAR_URL_64, deletedUser.getAvatar96());

        database.update(TABLE_NAME, dbValues, LOGIN + " = ?", new String[]{oldLogin});
    }

}
