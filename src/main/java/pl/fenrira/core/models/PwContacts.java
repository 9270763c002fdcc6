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
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.DatabaseHelper;

import kotlin.collections.ArraysKt;

import logging.Logger2;

/**
 * Row model for the private-message contact table, one row per conversation keyed by _id.
 */
public class PwContacts {

	public static final String TABLE_NAME		= "pw_contacts";

	public static final String ID				= "_id";
	public static final String LOGIN			= "login";
	public static final String PHOTO_ID			= "photo_id";
	public static final String STAR 			= "star";
	public static final String GENDER			= "gender";
	public static final String ONLINE 			= "online";
	public static final String COUNT_NEW		= "count_new";
	public static final String COUNT_ALL		= "count_all";
	public static final String AV_URL			= "avatar_url";
	public static final String AV_URL_64		= "avatar_url_64";
	public static final String DATETIME 		= "datetime";

	public int id;
	public String login;
	public int photoId;
	public String gender;
	public int star;
	public boolean online;
	public int datetime;
	public int countNew = 0;
	public int countAll = 0;
	public String avatarUrl;
	public String avatarUrl64;


	/**
	 * Returns at most 500 ids. If the table does not exist yet it is created and an empty list
	 * returned; other SQLite errors also give an empty or partial list.
	 */
	public static ArrayList<Integer> getContactsIds(DatabaseHelper db){

		ArrayList<Integer> userIds = new ArrayList<>();
		try {
			String sql = "SELECT " + ID + " FROM " + PwContacts.TABLE_NAME + " LIMIT 500";
			SQLiteDatabase db_read = db.getReadableDatabase();
			Cursor cursor = db_read.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					userIds.add(cursor.getInt(cursor.getColumnIndex(ID)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch (SQLiteException e){
			if (e.getMessage() != null && e.getMessage().contains("no such table"))
				db.getWritableDatabase().execSQL(getCreateTableString());
		}
		return userIds;
	}

	/**
	 * Single-row upsert by _id; replacing a row resets every column, counters included, to the
	 * given object's values.
	 */
	public static void setContact(DatabaseHelper db, PwContacts pwContact) {

		SQLiteDatabase write = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ID, pwContact.id);
		values.put(LOGIN, pwContact.login);
		values.put(PHOTO_ID, pwContact.photoId);
		values.put(STAR, pwContact.star);
		values.put(GENDER, pwContact.gender);
		values.put(ONLINE, pwContact.online);
		values.put(COUNT_NEW, pwContact.countNew);
		values.put(COUNT_ALL, pwContact.countAll);
		values.put(DATETIME, pwContact.datetime);
		values.put(AV_URL, pwContact.avatarUrl);
		values.put(AV_URL_64, pwContact.avatarUrl64);
		write.insertWithOnConflict("pw_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);

	}


	/**
	 * Upserts in one transaction; an SQLException rolls back all rows and is only logged. total is
	 * not used, and an empty list writes nothing.
	 */
	public static void setContacts(DatabaseHelper db, List<PwContacts> contacts, int total) {
		SQLiteDatabase write = db.getWritableDatabase();

		if(contacts.size()>0) {

			write.beginTransaction();

			try {
				for (int i=0; i<contacts.size(); i++) {
					PwContacts contact = contacts.get(i);
					ContentValues values = new ContentValues();
					values.put(ID, contact.id);
					values.put(LOGIN, contact.login);
					values.put(PHOTO_ID, contact.photoId);
					values.put(STAR, contact.star);
					values.put(GENDER, contact.gender);
					values.put(ONLINE, contact.online);
					values.put(COUNT_NEW, contact.countNew);
					values.put(COUNT_ALL, contact.countAll);
					values.put(DATETIME, contact.datetime);
					values.put(AV_URL, contact.avatarUrl);
					values.put(AV_URL_64, contact.avatarUrl64);

					write.insertWithOnConflict("pw_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				write.setTransactionSuccessful();
			}
			catch(SQLException x) {
				Logger2.error("setMessages SQLEXCEPTION: %s"+x.getMessage());
			}
			finally {
				write.endTransaction();
			}
		}
	}


	/**
	 * Always returns an object: when no row matches, its fields keep their defaults, such as id 0
	 * and null login, so callers must check id rather than null.
	 */
	public static PwContacts findById(DatabaseHelper db, int conversationId){

		PwContacts contact = new PwContacts();

		String sql = "SELECT * FROM pw_contacts WHERE _id= " + conversationId + " LIMIT 1";
		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			contact.id = cursor.getInt(cursor.getColumnIndex(ID));
			contact.login = cursor.getString(cursor.getColumnIndex(LOGIN));
			contact.gender = cursor.getString(cursor.getColumnIndex(GENDER));
			contact.photoId = cursor.getInt(cursor.getColumnIndex(PHOTO_ID));
			contact.star = cursor.getInt(cursor.getColumnIndex(STAR));
			contact.online = cursor.getInt(cursor.getColumnIndex(ONLINE)) == 1;
			contact.datetime = cursor.getInt(cursor.getColumnIndex(DATETIME));
			contact.countAll = cursor.getInt(cursor.getColumnIndex(COUNT_ALL));
			contact.countNew = cursor.getInt(cursor.getColumnIndex(COUNT_NEW));
			contact.avatarUrl = cursor.getString(cursor.getColumnIndex(AV_URL));
			contact.avatarUrl64 = cursor.getString(cursor.getColumnIndex(AV_URL_64));
		}
		cursor.close();

		return contact;
	}


	/**
	 * A row with _id 0 or below counts as absent.
	 */
	public static boolean exists(DatabaseHelper db, int conversationId){

		SQLiteDatabase readDb = db.getReadableDatabase();
		Cursor cursor = readDb.query(TABLE_NAME, new String[] { ID }, "_id = ?", new String[] { Integer.toString(conversationId) }, null, null, null, "1");

		boolean exists = false;
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(ID)) > 0){
			exists = true;
		}
		cursor.close();
		return exists;
	}



	/**
	 * Newest conversations first; the caller owns and must close the cursor.
	 */
	public static Cursor getCursor(DatabaseHelper db){
		SQLiteDatabase db_read = db.getReadableDatabase();
		Cursor cursor = db_read.query(TABLE_NAME, null, null, null, null, null, "datetime DESC");
		return cursor;
	}


	// Returns null when the table is empty
	public static Cursor getNewCounter(DatabaseHelper db){

		Cursor cursor = null;

		try {
			cursor = db.getReadableDatabase().rawQuery("SELECT SUM(count_new) FROM pw_contacts", null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getInt(0) == 0) {
					Cursor cursor2 = db.getReadableDatabase().rawQuery("SELECT COUNT(1) FROM pw_contacts LIMIT 1", null);
					if (cursor2 != null && cursor2.moveToFirst()) {
						if (cursor2.getInt(0) == 0) {
							cursor.close();
							cursor2.close();
							cursor = null;
						}
					}
				}
			}
		}
		catch (SQLiteException e){
			if (e.getMessage() != null && e.getMessage().contains("no such table")) {
				db.getWritableDatabase().execSQL(getCreateTableString());
			}
		}
		return cursor;
	}


	public static void removeContact(DatabaseHelper db, int conversationId) {
		SQLiteDatabase write = db.getWritableDatabase();
		write.delete(TABLE_NAME, "_id = ?", new String[] {Integer.toString(conversationId) });
	}


	/**
	 * Counts one more message and moves the conversation to the top of the datetime ordering. A
	 * missing _id updates nothing.
	 */
	public static void incrementTotalCounter(DatabaseHelper db, int conversationId){

		String updateQuery = "UPDATE pw_contacts SET "+COUNT_ALL+"="+COUNT_ALL+"+1, "+DATETIME+"=" + Integer.toString(Counters.getCurrentTimestamp()) + " WHERE "+ID+"= "+conversationId;
		SQLiteDatabase write = db.getWritableDatabase();
		write.execSQL(updateQuery);
	}

	/**
	 * Like incrementTotalCounter, but also raises the unread count.
	 */
	public static void incrementNewCounter(DatabaseHelper db, int conversationId){

		String updateQuery = "UPDATE pw_contacts SET "+COUNT_ALL+"="+COUNT_ALL+"+1, "+COUNT_NEW+"="+COUNT_NEW+"+1, "+DATETIME+"=" + Integer.toString(Counters.getCurrentTimestamp()) + " WHERE "+ID+"= "+conversationId;
		SQLiteDatabase write = db.getWritableDatabase();
		write.execSQL(updateQuery);
	}

	/**
	 * Returns the number of rows changed: 0 when the conversation is not stored.
	 */
	public static int	setAllAsRead(DatabaseHelper db, int conversationId) {
		SQLiteDatabase write = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COUNT_NEW, "0");
		int rows_updated = write.update(TABLE_NAME, values, "_id = ?", new String[] {Integer.toString(conversationId)});
		return rows_updated;
	}


	/**
	 * Watcher backed by pw_contacts; setOnline marks only the first given id online and leaves the
	 * others unchanged.
	 */
	public static UserSync.UsersWatcher getUserWatcher(Application app){
		return new UserSync.UsersWatcher() {
			final DatabaseHelper handler = DatabaseHelper.getInstance(app);
			@Override public List<Integer> getUsersIds(int size) {
				List<Integer> idsList = PwContacts.getContactsIds(handler);
				if (idsList.size() > size)
					idsList = idsList.subList(0, size);
				return idsList;
			}
			@Override public void updateOnline(int...ids) {
				PwContacts.updateOnline(handler, new ArrayList<Integer>(ArraysKt.asList(ids)));
			}
			public void setOnline(int[] ids, boolean offline_or_deleted) {
				if (ids.length > 0)
					PwContacts.updateOnline(handler, ids[0]);
			}
			public void setOnlineIfNot(int[] ids, boolean offline_or_deleted) {}
		};
	}



	/**
	 * Marks exactly the given ids online and the rest offline, and an empty list marks all
	 * offline. A missing table is created and the error still logged; the two updates run outside
	 * a transaction.
	 */
	public static void updateOnline(DatabaseHelper db, ArrayList<Integer> ids){

		SQLiteDatabase write = db.getWritableDatabase();

		try {
			int size = ids.size();
			if (size > 0){

				StringBuilder sb = new StringBuilder();
				sb.append(ids.get(0));
				if ( size > 1 ) {
					for ( int i = 1; i < size; i++ ) {
						sb.append(",").append(ids.get(i));
					}
				}
				if (sb.toString().length() > 0)
				{
					String cleanOnlineSql = "UPDATE pw_contacts SET "+ONLINE+" = 0 WHERE _id NOT IN (" +sb.toString()+ ")";
					String updateOnlineSql = "UPDATE pw_contacts SET "+ONLINE+" = 1 WHERE _id IN (" +sb.toString()+ ")";
					write.execSQL(cleanOnlineSql);
					write.execSQL(updateOnlineSql);
				}

			}
			else
			{
				write.execSQL("UPDATE pw_contacts SET online = 0");
			}
		} catch (SQLiteException e){
			if (e.getMessage() != null && e.getMessage().contains("no such table")) {
				write.execSQL(getCreateTableString());
				Logger2.debug("Created %s table", TABLE_NAME);
			}
			ErrorReporter.logException(e);
		}
	}



	/**
	 * Marks one contact online without clearing any other.
	 */
	public static void updateOnline(DatabaseHelper db, int id){

		SQLiteDatabase write = db.getWritableDatabase();
		String updateOnlineSql = "UPDATE pw_contacts SET "+ONLINE+" = 1 WHERE _id = (" +Integer.toString(id)+ ")";
		try {
			write.execSQL(updateOnlineSql);
		} catch (SQLException e){
			Logger2.error("PwContacts updateOnline error: %s", e.getMessage());
		}
	}


	/**
	 * Column order and names must stay in step with the constants and with what findById reads. IF
	 * NOT EXISTS lets the error paths above call this again without failing.
	 */
	public static String getCreateTableString(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
		  .append(ID).append(" INTEGER PRIMARY KEY,")
		  .append(LOGIN).append(" TEXT,")
		  .append(PHOTO_ID).append(" INTEGER DEFAULT 0,")
		  .append(STAR).append(" INTEGER DEFAULT 0,")
		  .append(GENDER).append(" TEXT,")
		  .append(ONLINE).append(" INTEGER DEFAULT 0,")
		  .append(COUNT_NEW).append(" INTEGER DEFAULT 0,")
		  .append(COUNT_ALL).append(" INTEGER DEFAULT 0,")
		  .append(AV_URL).append(" TEXT, ")
		  .append(AV_URL_64).append(" TEXT, ")
		  .append(DATETIME).append(" INTEGER")
		  .append(");");
		return sb.toString();
	}

	public static String getCreateIndexesString(){
		return "CREATE INDEX contacts_dt_desc on "+PwContacts.TABLE_NAME+" ("+DATETIME+" DESC);";
	}

}
