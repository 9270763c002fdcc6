/*
 * Caches a list of recent photo entries in the SQLite table photos_last. addPhotos clears the
 * table and inserts the given list in one transaction. getCursor returns all rows sorted by
 * datetime_created descending, and getCount reports how many rows there are. getCreateTableString
 * supplies the schema these methods rely on, and the column constants must match between that
 * schema and the insert.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import logging.Logger2;
import pl.fenrira.core.models.MagnesProposals.Urls;
import pl.fenrira.core.utils.DatabaseHelper;

public class PhotosLast {

    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String LOGIN = "login";
    public static final String AGE = "age";
    public static final String STAR = "star";
    public static final String GENDER = "gender";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String REGION = "region";
    public static final String CITY = "city";
    public static final String PHOTO_ID = "photo_id";
    public static final String ALBUM_ID = "album_id";
    public static final String URL_300 = "photo_url_300";
    public static final String VIDEO = "video";
    public static final String DATETIME_CREATED = "datetime_created";
    public static final String TABLE_NAME = "photos_last";
    /**
     * Public fields the caller sets before addPhotos; of urls, only s300 is stored.
     */
    public int star;
    public int userId;
    public int width;
    public int height;
    public int id;
    public int region;
    public int photoId;
    public int video;
    public int album_id;
    public int age;
    public String city;
    public String gender;
    public String login;
    public int datetimeCreated;
    public Urls urls;


    /**
     * Deletes all rows outside the transaction, then inserts the list inside one. If the delete
     * throws, it returns false with nothing inserted. An empty list leaves the table empty yet
     * still returns false. If an insert throws, endTransaction rolls back every insert from this
     * call, but the earlier delete stays, so the table ends up empty. Each element needs non-null
     * urls, because s300 is read directly.
     */
    public static Boolean addPhotos(DatabaseHelper dbh, List<PhotosLast> photos) {
        Boolean _return = false;

        SQLiteDatabase db = dbh.getWritableDatabase();

        try {
            db.delete(TABLE_NAME, null, null);
        } catch (SQLException e) {
            return false;
        }

        if (photos.size() > 0) {
            db.beginTransaction();

            try {

                for (int i = 0; i < photos.size(); i++) {

                    PhotosLast photo = photos.get(i);

                    ContentValues cv = new ContentValues();

                    cv.put(ID, photo.id);
                    cv.put(USER_ID, photo.userId);
                    cv.put(LOGIN, photo.login);
                    cv.put(AGE, photo.age);
                    cv.put(STAR, photo.star);
                    cv.put(GENDER, photo.gender);
                    cv.put(HEIGHT, photo.height);
                    cv.put(WIDTH, photo.width);
                    cv.put(REGION, photo.region);
                    cv.put(PHOTO_ID, photo.photoId);
                    cv.put(ALBUM_ID, photo.album_id);
                    cv.put(CITY, photo.city);
                    cv.put(VIDEO, photo.video);
                    cv.put(DATETIME_CREATED, photo.datetimeCreated);

                    cv.put(URL_300, photo.urls.s300);

                    // CONFLICT_IGNORE keeps the first row for a repeated _id: for ids [5, 7, 5]
                    // the second 5 is dropped and two rows remain.
                    db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }

                // Marks the transaction for commit; without this call endTransaction discards the
                // inserts.
                db.setTransactionSuccessful();

                _return = true;

            } catch (SQLException e) {
                Logger2.log("setMessages SQLEXCEPTION: %s" + e.getMessage());
                _return = false;
            } finally {
                db.endTransaction();
            }
        }

        return _return;
    }

    public static int getCount(DatabaseHelper dbh) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY, " + USER_ID + " INTEGER DEFAULT 0, " + LOGIN + " TEXT, " + GENDER + " TEXT, " + AGE + " INTEGER, " + VIDEO + " INTEGER DEFAULT 0, " + STAR + " INTEGER DEFAULT 0, " + WIDTH + " INTEGER, " + HEIGHT + " INTEGER, " + REGION + " INTEGER DEFAULT 0, " + CITY + " TEXT, " + URL_300 + " TEXT, " + ALBUM_ID + " INTEGER DEFAULT 0, " + PHOTO_ID + " INTEGER DEFAULT 0, " + DATETIME_CREATED + " INTEGER DEFAULT 0)";
    }

    /**
     * Returns every row, highest datetime_created first; the caller owns the returned Cursor and
     * must close it.
     */
    public static Cursor getCursor(DatabaseHelper dbh) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        String orderBy = DATETIME_CREATED + " DESC";

        return db.query(TABLE_NAME, null, null, null, null, null, orderBy);
    }
}
