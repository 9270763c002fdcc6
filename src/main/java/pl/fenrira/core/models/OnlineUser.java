/*
 * Stores a list of users in a SQLite table keyed by user id and returns them in list order.
 * addOnlineUsers writes each user with its list index as position, getCursor sorts by that
 * position, and deleteAllRows empties the table; the table must already exist, created from
 * getCreateTableString.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pl.fenrira.core.utils.DatabaseHelper;

public class OnlineUser {
	public static final String STAR = "star";
	public static final String PHOTO_ID = "photo_id";
	public static final String AV_URL = "avatar_url";
	public static final String AV_URL_64 = "avatar_url_64";
	public static final String COLOR = "color";
	public static final String AGE = "age";
	public static final String GENDER = "gender";
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String LOGIN = "login";
	public static final String POSITION = "position";
	public static final String TABLE_NAME = "online";

	public String city;
	public String login;
	public int id;
	public int age;
	public int star;
	public int photoId;
	public String color;
	public String avatarUrl;
	public String avatarUrl64;
	public String gender;

	/**
	 * Returns false for an empty list without touching the table, and false after an SQLException,
	 * when setTransactionSuccessful is skipped and endTransaction rolls back every row of the
	 * batch.
	 */
	public static Boolean addOnlineUsers(DatabaseHelper helper, ArrayList<OnlineUser> usersList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean result = false;

		if (usersList.size() > 0) {
			db.beginTransaction();
			try {
				for (int i = 0;  i < usersList.size(); i++) {
					OnlineUser onlineUser = usersList.get(i);
					ContentValues cv = new ContentValues();
					cv.put(OnlineUser.ID, onlineUser.id); // id is natural primary key
					cv.put(OnlineUser.LOGIN, onlineUser.login);
					cv.put(OnlineUser.GENDER, onlineUser.gender);
					cv.put(OnlineUser.PHOTO_ID, onlineUser.photoId);
					cv.put(OnlineUser.STAR, onlineUser.star);
					cv.put(OnlineUser.COLOR, onlineUser.color);
					cv.put(OnlineUser.AGE, onlineUser.age);
					cv.put(OnlineUser.CITY, onlineUser.city);
					// CONFLICT_REPLACE on the id key overwrites a user already stored, position
					// included, but rows for users absent from this list remain; after lists of 3
					// and then 2 different users, positions 0 and 1 appear twice and the third old
					// user stays at 2.
					cv.put(OnlineUser.POSITION, i);
					cv.put(OnlineUser.AV_URL, onlineUser.avatarUrl);
					cv.put(OnlineUser.AV_URL_64, onlineUser.avatarUrl64);
					db.insertWithOnConflict(OnlineUser.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (SQLException e) {
				result = false;
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	public static boolean deleteAllRows(DatabaseHelper helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try
		{
			db.delete(OnlineUser.TABLE_NAME, null, null);
			return true;
		} catch (SQLException e)
		{
			return false;
		}
	}

	public static String getCreateTableString() {
		return  "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
				OnlineUser.ID + " INTEGER PRIMARY KEY, "
				+ OnlineUser.POSITION + " INTEGER DEFAULT 0, "
				+ OnlineUser.LOGIN + " TEXT, "
				+ OnlineUser.GENDER + " TEXT, "
				+ OnlineUser.AGE + " INTEGER, "
				+ OnlineUser.STAR + " INTEGER DEFAULT 0, "
				+ OnlineUser.COLOR + " INTEGER DEFAULT 0, "
				+ OnlineUser.PHOTO_ID + " INTEGER DEFAULT 0, "
				+ OnlineUser.AV_URL + " TEXT,"
				+ OnlineUser.AV_URL_64 + " TEXT,"
				+ OnlineUser.CITY + " TEXT)";
	}

	public static Cursor getCursor(DatabaseHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorted by position ascending; rows that share a position follow no defined order.
		return db.query(OnlineUser.TABLE_NAME, null, null, null, null, null, OnlineUser.POSITION + " ASC");
	}
}
