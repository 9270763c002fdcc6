/*
 * Keeps the user's friends in a local SQLite table. Static helpers create the table and its index,
 * bulk-load or replace rows, delete one row, mark who is online, and read rows back as cursors,
 * counts or id lists. Each helper takes a DatabaseHelper, except getUserWatcher, which gets one
 * from the Application. The watcher it builds for UserSync hands out the stored ids and passes
 * online ids to updateOnline. Callers must close the cursors they receive.
 */
package pl.fenrira.core.models;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.sync.UserSync;
import pl.fenrira.core.utils.DatabaseHelper;

import kotlin.collections.ArraysKt;

import logging.Logger2;

/**
 * Holds one row in memory. Some field names differ from their columns, for example gender is
 * stored as sex and id as _id.
 */
public class Friend {

	public static final String USER_ID = "_id";
	public static final String LOGIN = "login";
	public static final String PHOTO_ID = "photo_id";
	public static final String GENDER = "sex";
	public static final String DATE_UR = "birth_date";
	public static final String CITY = "city";
	public static final String ONLINE = "online";
	public static final String STAR = "star";
	public static final String AV_URL = "avatar_url";
	public static final String AV_URL_64 = "avatar_url_64";

	public static final String TABLE_NAME = "friends";

	public int id;
	public String login;
	public String birth_date;
	public String gender;
	public String city;
	/**
	 * Stored in the online column. The list queries sort this column descending, so online friends
	 * come first.
	 */
	public boolean isOnline = false;
	public int photo_id;
	public int	star = 0;
	public String avatarUrl;
	public String avatarUrl64;

	/**
	 * Upserts each friend in one transaction and leaves rows that are absent from the list. An
	 * empty list opens no transaction.
	 */
	public static void add(DatabaseHelper db, List<Friend> friendList) {

		SQLiteDatabase write = db.getWritableDatabase();

		if(friendList.size()>0) {
			write.beginTransaction();
			try {
				for (int i=0; i<friendList.size(); i++) {
					Friend friend = friendList.get(i);
					ContentValues values = new ContentValues();
					values.put("_id", friend.id);
					values.put("login", friend.login);
					values.put("photo_id", friend.photo_id);
					values.put("birth_date", friend.birth_date);
					values.put("sex", friend.gender);
					values.put("city", friend.city);
					values.put("star", friend.star);
					values.put("online", friend.isOnline);
					values.put("avatar_url", friend.avatarUrl);
					values.put("avatar_url_64", friend.avatarUrl64);
					// CONFLICT_REPLACE overwrites a row with the same _id, so when an id repeats,
					// the last occurrence in the list wins.
					write.insertWithOnConflict("friends", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				write.setTransactionSuccessful();
			} catch (SQLException x) {
				Logger2.error("Friend.add() SQLEXCEPTION: %s", x.getMessage());
			} finally {
				write.endTransaction();
			}
		}
	}


	public static void remove(DatabaseHelper db, int friendId) {

		String sql = "DELETE FROM friends WHERE _id = " + friendId;
		SQLiteDatabase write = db.getWritableDatabase();
		write.execSQL(sql);

	}

	/**
	 * Replaces the whole table. The DELETE commits on its own before the insert transaction
	 * starts, so if an insert throws, the old rows stay removed and the new ones are rolled back.
	 */
	public static void setFriends(DatabaseHelper db, List<Friend> friendsList) {

		SQLiteDatabase write = db.getWritableDatabase();
		String clean_sql = "DELETE FROM friends";
		write.execSQL(clean_sql);

		if(friendsList.size()>0) {

			write.beginTransaction();
			try {
				for (int i=0; i<friendsList.size(); i++) {
					Friend friend = friendsList.get(i);
					ContentValues values = new ContentValues();
					values.put("_id", friend.id);
					values.put("login", friend.login);
					values.put("photo_id", friend.photo_id);
					values.put("sex", friend.gender);
					values.put("star", friend.star);
					values.put("birth_date", friend.birth_date);
					values.put("city", friend.city);
					values.put("online", friend.isOnline);
					values.put("avatar_url", friend.avatarUrl);
					values.put("avatar_url_64", friend.avatarUrl64);
					write.insertWithOnConflict("friends", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				write.setTransactionSuccessful();
			}
			catch(SQLException x) {
				Logger2.error("setFriends SQLEXCEPTION: %s", x.getMessage());
			}
			finally {
				write.endTransaction();
			}
		}
	}



	/**
	 * Only ASCII letters and digits survive, so "an-na 1" becomes "anna1" and matches logins that
	 * start with it. fields goes into the SELECT unchanged.
	 */
	public String getSearchFriendsQuery(String fields, String searchString){

		String name = searchString.replaceAll("[^a-zA-Z0-9]+","");
		String sql = "SELECT "+fields+" FROM "+ Friend.TABLE_NAME +" WHERE "+Friend.LOGIN+" LIKE '"+name+"%' ORDER BY " +Friend.ONLINE+ " DESC";

		return sql;
	}



	/**
	 * A null name, or one left empty after stripping (such as "%_"), returns every friend.
	 * Otherwise it applies the same prefix match as getSearchFriendsQuery.
	 */
	public static Cursor searchFriendsByLogin(DatabaseHelper db, String friendName){

		if (friendName == null)
			friendName = "";
		String name = friendName.replaceAll("[^a-zA-Z0-9]+","");
		String sql;
		if (name.length()==0){
			sql = "SELECT * FROM "+ Friend.TABLE_NAME +" ORDER BY " +Friend.ONLINE+ " DESC";
		}
		else{
			sql = "SELECT * FROM "+ Friend.TABLE_NAME +" WHERE "+Friend.LOGIN+" LIKE '"+name+"%' ORDER BY " +Friend.ONLINE+ " DESC";
		}
		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * fields is inserted unchanged, so it must be a valid column list such as "_id, login". Rows
	 * come back with online friends first.
	 */
	public static Cursor getFriendsCursor(DatabaseHelper db, String fields){

		String sql = "SELECT "+fields+" FROM "+ Friend.TABLE_NAME +" ORDER BY " +Friend.ONLINE+ " DESC ";
		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.rawQuery(sql, null);

		return cursor;
	}

	public static Cursor getCursor(DatabaseHelper db){

		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.query(Friend.TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}


	/**
	 * Sets online to 1 for the listed ids and to 0 for all others. An empty list marks everyone
	 * offline.
	 */
	public static void updateOnline(DatabaseHelper db, ArrayList<Integer> ids){

		SQLiteDatabase write = db.getWritableDatabase();

		if (ids.size()>0){

			int size = ids.size();
			StringBuilder sb = new StringBuilder();
			// Builds the IN list, so ids [4, 17] give "4,17".
			sb.append(ids.get(0));
			if ( size > 1 ) {
				for ( int i = 1; i < size; i++ ) {
					sb.append(",")
					  .append(ids.get(i));
				}
			}


			String cleanOnlineSql = "UPDATE "+Friend.TABLE_NAME+ " SET " +ONLINE+ " = 0 WHERE " +USER_ID+ " NOT IN (" +sb.toString()+ ")";
			String updateOnlineSql = "UPDATE "+Friend.TABLE_NAME+ " SET "+ONLINE+" = 1 WHERE " +
					USER_ID + " IN (" +sb.toString()+ ")";

			try {
				// Clearing runs before setting, as two separate statements. If the second
				// statement fails, the listed ids stay at 0, and any RuntimeException is
				// swallowed.
				write.execSQL(cleanOnlineSql);
				write.execSQL(updateOnlineSql);
			}
			catch (RuntimeException ignored){
			}

		}
		else
		{
			write.execSQL("UPDATE "+Friend.TABLE_NAME+ " SET "+ONLINE+" = 0");
		}

	}


	/**
	 * Returns 0 when the query yields no row.
	 */
	public static int getTotalCount(DatabaseHelper db){

		String sql = "SELECT count(1) FROM "+ Friend.TABLE_NAME;

		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.rawQuery(sql, null);
		int total = 0;
		if (cursor.moveToFirst())
			total = cursor.getInt(0);
		cursor.close();
		return total;
	}


	public static ArrayList<Integer> getFriendsIds(DatabaseHelper db){

		ArrayList<Integer> userIds = new ArrayList<>();
		try {
			// Reads at most 500 ids. On a SQLiteException it returns the ids gathered so far,
			// possibly none.
			String sql = "SELECT " + USER_ID + " FROM " + Friend.TABLE_NAME +" LIMIT 500";
			SQLiteDatabase db_read = db.getReadableDatabase();
			Cursor cursor = db_read.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					userIds.add(cursor.getInt(cursor.getColumnIndex(USER_ID)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (SQLiteException e){ }
		return userIds;
	}

	public static UserSync.UsersWatcher getUserWatcher(final Application app){
		return new UserSync.UsersWatcher() {
			final DatabaseHelper handler = DatabaseHelper.getInstance(app);
			@Override public List<Integer> getUsersIds(int size) {
				List<Integer> idsList = Friend.getFriendsIds(handler);
				// subList keeps the first size ids, so 500 stored ids with size 100 return 100.
				if (idsList.size() > size)
					idsList = idsList.subList(0, size);
				return idsList;
			}
			@Override public void updateOnline(int...ids) {
				// ArraysKt.asList wraps the int array as a List<Integer>, which is then copied
				// into an ArrayList for updateOnline.
				Friend.updateOnline(handler, new ArrayList<>(ArraysKt.asList(ids)));
			}
			// These two callbacks do nothing here.
			public void setOnline(int[] ids, boolean offline_or_deleted) {}
			public void setOnlineIfNot(int[] ids, boolean offline_or_deleted) {}
		};
	}


	/**
	 * Column names come from the constants and match the literal names used in add and setFriends.
	 * _id is the primary key that the replace-on-conflict inserts depend on.
	 */
	public static String getCreateTableString(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
		  .append(USER_ID).append(" INTEGER PRIMARY KEY, ")
		  .append(LOGIN).append(" TEXT, ")
		  .append(DATE_UR).append(" TEXT, ")
		  .append(GENDER).append(" TEXT, ")
		  .append(PHOTO_ID).append(" INTEGER DEFAULT 0, ")
		  .append(CITY).append(" TEXT, ")
		  .append(ONLINE).append(" INTEGER DEFAULT 0, ")
		  .append(STAR).append(" INTEGER DEFAULT 0,")
		  .append(AV_URL).append(" TEXT,")
		  .append(AV_URL_64).append(" TEXT")
		  .append(");");
		return sb.toString();
	}

	public static String getCreateIndexesString(){
		// Indexes login, the column that the prefix searches filter on.
		return "CREATE INDEX friends_login on friends ("+Friend.LOGIN+");";
	}

}
