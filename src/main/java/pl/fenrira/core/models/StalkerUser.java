/*
 * Caches user rows with visit counts and visit times in a SQLite stalkers table, one row per user
 * id, and formats visit counts as text. addViews first purges rows older than 28 days, then
 * upserts the given batch in one transaction. getCursor lists rows by visit count and creates the
 * table when a query finds it missing. getOffsetAndLastDate reports the calendar day of the oldest
 * remaining visit and how many rows fall on that day. deleteAllRows clears the table.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import logging.Logger2;
import pl.fenrira.core.utils.DatabaseHelper;

public class StalkerUser {
    public static final String TABLE_NAME = "stalkers";
    public static final String USER_ID = "_id";
    public static final String LOGIN = "login";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_URL_64 = "avatar_url_64";
    public static final String GENDER = "gender";
    public static final String PHOTO_ID = "photo_id";
    public static final String VISITS_COUNT = "visits_count";
    public static final String VISIT_DATETIME = "visit_datetime";

    public int id;
    public int userId;
    public String login;
    public String gender;
    public int photoId;
    public int visitsCount;
    public int visitsDatetime;
    public String avatarUrl;
    public String avatarUrl64;

    /**
     * Chooses among three texts by count. Exactly 1 returns a fixed text. Counts whose last two
     * digits are 10 to 20 get " wizyt". Otherwise, a last digit of 2 to 4 gets " wizyty" and any
     * other last digit gets " wizyt". Traces: 3 and 22 give " wizyty"; 12, 25 and 0 give " wizyt";
     * 112 also gives " wizyt", because 112 % 100 is 12.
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
     * The user id is the primary key, so addViews replaces a user's earlier row instead of adding
     * a second one. visit_datetime has no declared type and defaults to 0.
     */
    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                USER_ID + " INTEGER PRIMARY KEY" +
                " , " + PHOTO_ID + " INTEGER DEFAULT 0" +
                ", " + LOGIN + " TEXT" +
                ", " + GENDER + " TEXT" +
                ", " + VISITS_COUNT + " INTEGER DEFAULT 0" +
                ", " + VISIT_DATETIME + " DEFAULT 0" +
                ", " + AVATAR_URL + " TEXT" +
                ", " + AVATAR_URL_64 + " TEXT" +
                ")";
    }

    public static boolean addViews(DatabaseHelper helper, ArrayList<StalkerUser> values) {
        int currentTime = Counters.getCurrentTimestamp();
        SQLiteDatabase database = helper.getWritableDatabase();
        Boolean result = false;
        try {
            // The purge runs before, and outside, the batch transaction. The cutoff is the current
            // timestamp minus 2419200 (28 * 24 * 3600). If the delete throws, nothing is inserted
            // and false is returned.
            database.delete(TABLE_NAME, VISIT_DATETIME + " < " + Integer.toString(currentTime - (28 * 24 * 3600)), null);
        } catch (SQLException e) {
            return false;
        }
        // With an empty list the purge still happens, but the method returns false, since result
        // is set only inside the batch.
        if (values.size() > 0) {
            database.beginTransaction();
            try {
                for (int i = 0; i < values.size(); i++) {
                    StalkerUser stalker = values.get(i);
                    ContentValues dbValues = new ContentValues();
                    dbValues.put(USER_ID, stalker.userId);
                    dbValues.put(LOGIN, stalker.login);
                    dbValues.put(GENDER, stalker.gender);
                    dbValues.put(PHOTO_ID, stalker.photoId);
                    dbValues.put(VISITS_COUNT, stalker.visitsCount);
                    dbValues.put(VISIT_DATETIME, stalker.visitsDatetime);
                    dbValues.put(AVATAR_URL, stalker.avatarUrl);
                    dbValues.put(AVATAR_URL_64, stalker.avatarUrl64);

                    // CONFLICT_REPLACE replaces any existing row for the same user id.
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
        // Returns null when the query throws. If the message mentions a missing table, the table
        // is created so that a later call can succeed, but this call still returns null. Callers
        // must null-check the cursor and close it.
        try {
            // A positive limit caps the number of rows, highest visit count first. Zero or a
            // negative limit returns all rows.
            if (limit > 0)
                retValue = database.query(TABLE_NAME, null, null, null, null, null, VISITS_COUNT + " DESC", String.valueOf(limit));
            else {
                retValue = database.query(TABLE_NAME, null, null, null, null, null, VISITS_COUNT + " DESC");
            }
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("no such table")) {
                SQLiteDatabase wdb = databaseHelper.getWritableDatabase();
                wdb.execSQL(StalkerUser.getCreateTableString());
            }
        }
        return retValue;
    }

    public static String[] getOffsetAndLastDate(DatabaseHelper databaseHelper) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        int offset = 0;
        // Ascending order with limit 1 makes offset the smallest visit_datetime, or 0 for an empty
        // table.
        Cursor visitsCursor = database.query(TABLE_NAME, new String[]{VISIT_DATETIME}, null, null, null, null, VISIT_DATETIME + " ASC", "1");

        if (visitsCursor.moveToFirst()) {
            offset = visitsCursor.getInt(visitsCursor.getColumnIndex(VISIT_DATETIME));
        }

        visitsCursor.close();
        String dateOffset = null;
        String fromDateCount = null;
        // When offset is 0, both returned values stay null.
        if (offset > 0) {
            // The long multiplication turns seconds into milliseconds without int overflow. The
            // day string is formatted in the default time zone and parsed back at 00:00:00 to get
            // the day's start S. Rows in [S, S + 86400) are then counted.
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

            // If parsing failed, the count is skipped and stays null, while the day string is
            // still returned.
            if (fromDate > 0 && toDate > 0) {
                String sql = "SELECT count(1) FROM stalkers WHERE " + VISIT_DATETIME + " >= " + Integer.toString(fromDate) + " AND " + VISIT_DATETIME + " < " + Integer.toString(toDate);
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
}
