/*
 * Single SQLite database for the app's cached lists, created once per process through getInstance.
 * onCreate runs each model's create statement, onUpgrade drops every table named in TABLES and
 * recreates them, and clearData empties the same tables in one transaction. TABLES and onCreate's
 * statement list must name the same tables, or a table escapes clearing and dropping.
 */
package pl.fenrira.core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pl.fenrira.core.models.FirebaseImageProcessingRequest;
import pl.fenrira.core.models.Friend;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.OnlineUser;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.PhotosLast;
import pl.fenrira.core.models.PhotosRanked;
import pl.fenrira.core.models.PwContacts;
import pl.fenrira.core.models.PwLastSync;
import pl.fenrira.core.models.PwTalkDiff;
import pl.fenrira.core.models.SearchUser;
import pl.fenrira.core.models.StalkerUser;
import pl.fenrira.core.models.UserFace;
import pl.fenrira.core.models.ViewerUser;
import pl.fenrira.core.models.Votes;
import pl.fenrira.core.models.YesNoConnectionUsers;
import pl.fenrira.core.models.YesNoUsers;

/**
 * The legacy SQLite database behind the online, search, contact, photo and vote lists; one per process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "renlabex.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, so all stored rows are lost
     * rather than migrated.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    private static final String[] TABLES = {FirebaseImageProcessingRequest.TABLE_NAME, Friend.TABLE_NAME,
            MagnesProposals.TABLE_NAME, OnlineUser.TABLE_NAME, Photo.TABLE_NAME, PhotosLast.TABLE_NAME,
            PhotosRanked.TABLE_NAME, PwContacts.TABLE_NAME, PwLastSync.TABLE_NAME, PwTalkDiff.TABLE_NAME,
            SearchUser.TABLE_NAME, StalkerUser.TABLE_NAME, UserFace.TABLE_NAME, ViewerUser.TABLE_NAME,
            Votes.TABLE_NAME, YesNoConnectionUsers.TABLE_NAME, YesNoUsers.TABLE_NAME};

    private DatabaseHelper(Context context) {
        // Keeps the application context so the process-wide instance does not hold on to an
        // activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls cannot build two helpers; later calls return the same
     * instance whatever context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * getHelper, obtain and getDatabase all hand back this same instance.
     */
    public static DatabaseHelper getHelper(Context context) {
        return getInstance(context);
    }

    public static DatabaseHelper obtain(Context context) {
        return getInstance(context);
    }

    public static DatabaseHelper getDatabase(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] creates = {FirebaseImageProcessingRequest.getCreateTableString(), Friend.getCreateTableString(),
                MagnesProposals.getCreateTableString(), OnlineUser.getCreateTableString(),
                Photo.getCreateTableString(), PhotosLast.getCreateTableString(),
                PhotosRanked.getCreateTableString(), PwContacts.getCreateTableString(),
                PwLastSync.getCreateTableString(), PwTalkDiff.getCreateTableString(),
                SearchUser.getCreateTableString(), StalkerUser.getCreateTableString(),
                UserFace.getCreateTableString(), ViewerUser.getCreateTableString(),
                Votes.getCreateTableString(), YesNoConnectionUsers.getCreateTableString(),
                YesNoUsers.getCreateTableString()};
        for (String sql : creates) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
            // no tables behind.
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // IF EXISTS lets the drop pass for a table an older schema never had.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** Deletes every row of every table, keeping the tables (used at logout). */
    public static void clearData(SQLiteDatabase db) {
        // One transaction: a failing delete skips setTransactionSuccessful, so endTransaction
        // rolls back and no table is left half-cleared.
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                // A null where clause deletes all rows; the table and its schema remain.
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void clear(SQLiteDatabase db) {
        clearData(db);
    }
}
