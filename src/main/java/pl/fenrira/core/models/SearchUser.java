/*
 * Turns search-result JSON into SearchUser objects and keeps the latest result list in the SQLite
 * table search. A list built with createFromJSON is stored by addsearchUsers, which empties the
 * table and then inserts each user with its list index in position. getCursor then returns the
 * rows in that order, and getCount reports how many rows are stored.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Uzytkownik z wynikow wyszukiwania, przechowywany w tabeli 'search'
 */
public class SearchUser{
	/** nazwa tabeli */
	public static final String TABLE_NAME = "search";
	/** alias ID pola tabeli */
	public static final String ID = BaseColumns._ID;
	/** alias POSITION pola tabeli */
	public static final String POSITION = "position";
	/** alias LOGIN pola tabeli */
	public static final String LOGIN = "login";
	/** alias GENDER pola tabeli */
	public static final String GENDER = "gender";
	/** alias AGE pola tabeli */
	public static final String AGE = "age";
	/** alias STAR pola tabeli */
	public static final String STAR = "star";
	/** alias COLOR pola tabeli */
	public static final String COLOR = "color";
	/** alias AV_URL pola tabeli */
	public static final String AV_URL = "avatar_url";
	/** alias AV_URL_64 pola tabeli */
	public static final String AV_URL_64 = "avatar_url_64";
	/** alias PHOTO_ID pola tabeli */
	public static final String PHOTO_ID = "photo_id";
	/** alias URL pola tabeli */
	public static final String URL = "photo_url";
	/** alias WIDTH pola tabeli */
	public static final String WIDTH = "photo_width";
	/** alias HEIGHT pola tabeli */
	public static final String HEIGHT = "photo_height";
	/** alias DT_LAST pola tabeli */
	public static final String DT_LAST = "datetime_last";
	/** alias CITY pola tabeli */
	public static final String CITY = "city";
	public int id;
	public String login;
	public String gender;
	public int age;
	public int star;
	public String color;
	public String avatarUrl;
	public String avatarUrl64;
	public int photoId;
	public String url;
	public int photoWidth;
	public int photoHeight;
	public long timestamp;
	public String city;
	
	
	
	
	/**
	 * A null argument gives an empty user. A required key that is missing or has the wrong type
	 * throws JSONException, which is logged, and the user comes back with only the fields set
	 * before the failure. Optional keys are read only if has() finds them.
	 */
	public static SearchUser createFromJSON(JSONObject json)
	{
		SearchUser user = new SearchUser();
		if(json==null){
			return user;
		}
		try {
			user.id = json.getInt("id");
			user.login = json.getString("login");
			// The JSON key is foto_id, while the field and column are photoId and photo_id.
			user.photoId = json.getInt("foto_id");
			user.gender = json.getString("gender");
			user.star = json.getInt("star");
			user.color = json.getString("color");
			user.avatarUrl = json.getString("av_url");
			user.avatarUrl64 = json.getString("av_url_64");
			
			if(json.has("url"))
				user.url = json.getString("url");
			if(json.has("datetime_last")) {
				try {
					// The text is read in the device's default time zone and divided down to whole
					// seconds, so 1,500,000,000,123 ms becomes 1,500,000,000.
					Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(json.getString("datetime_last"));
					user.timestamp = dt.getTime()/1000;
				} catch (ParseException e) {
					// Unparseable text falls back to 0, which is also the column default.
					user.timestamp = 0;
				}
			}
			if(json.has("width"))
				user.photoWidth = json.getInt("width");
			if(json.has("height"))
				user.photoHeight = json.getInt("height");
			if(json.has("city"))
				user.city = json.getString("city");
			if(json.has("age"))
			{
				Object age = json.get("age");
				// A literal "-" leaves age at 0. Any other non-numeric value makes getInt throw,
				// but age is parsed last, so only age is lost.
				if(false==("-".equals(age)))
					user.age = json.getInt("age");
			}
		} catch (JSONException e) {
			Logger2.error("SearchUser.createFromJSON JSONException: %s", e.getMessage());
		}
		
		return user;
	}
	
	
	

	public static int getCount(final DatabaseHelper db) {
		try {
			// queryNumEntries returns a long, which is cast to int here.
			return (int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), TABLE_NAME);
		} catch(Exception e) {
			Logger2.error("SearchUser getCount exception: %s", e.getMessage());
			// Any failure returns 0, so callers cannot tell an error from an empty table.
			return 0;
		}
	}
	

	/**
	 * @return zapytanie SQL tworzace tabele
	 */
	public static String getCreateTableString() {
		return "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+ID+" INTEGER PRIMARY KEY, "
			+POSITION+" INTEGER DEFAULT 0, "
			+LOGIN+" TEXT, "
				+GENDER+" TEXT, "
					+AGE+" INTEGER, "
						+STAR+" INTEGER DEFAULT 0, "
							+COLOR+" INTEGER DEFAULT 0, "
								+AV_URL+" TEXT,"
									+AV_URL_64+" TEXT,"
										+PHOTO_ID+" INTEGER DEFAULT 0, "
											+WIDTH+" INTEGER DEFAULT 0, "
											+HEIGHT+" INTEGER DEFAULT 0, "
											+DT_LAST+" INTEGER DEFAULT 0, "
											+URL+" TEXT, "
												+CITY+" TEXT)";
	}

	/**
	 * Sorting by position gives back the order of the list last stored; the caller owns the cursor
	 * and must close it.
	 */
	public static Cursor getCursor(final DatabaseHelper dbh)
	{
		final SQLiteDatabase db = dbh.getReadableDatabase();		
		return db.query(TABLE_NAME, null, null, null, null, null,
						POSITION + " ASC");
	}

	
	
	/**
	 * Returns true only if at least one user was inserted and the transaction was committed. An
	 * empty list still clears the table but returns false.
	 */
	public static Boolean addsearchUsers(DatabaseHelper dbh, ArrayList<SearchUser> users)
	{
		Boolean ret = false;
		
		SQLiteDatabase db = dbh.getWritableDatabase();
		
		try{
			// Runs outside the transaction below, so the old rows are gone even if the inserts
			// later fail.
			db.delete(SearchUser.TABLE_NAME, null, null);
		} catch(SQLException e) {
			// If the delete fails, the old rows stay and nothing is inserted.
			return false;
		}
		
		if(users.size()>0)
		{
			db.beginTransaction();
			try{
				for(int i=0;i<users.size();i++)
				{
					SearchUser user = users.get(i);
			
					ContentValues values = new ContentValues();
					values.put(ID, user.id);
					values.put(LOGIN, user.login);
					values.put(GENDER, user.gender);
					values.put(PHOTO_ID, user.photoId);
					values.put(STAR, user.star);
					values.put(COLOR, user.color);
					values.put(AGE, user.age);
					values.put(CITY, user.city);
					// Stores the list index, so the third user gets 2, and getCursor reads the
					// rows back in list order.
					values.put(POSITION, i);
					values.put(AV_URL, user.avatarUrl);
					values.put(AV_URL_64, user.avatarUrl64);
					values.put(URL, user.url);
					values.put(WIDTH, user.photoWidth);
					values.put(HEIGHT, user.photoHeight);
					values.put(DT_LAST, user.timestamp);
					
					// A repeated id replaces the earlier row, so only the later user and its
					// position are kept.
					db.insertWithOnConflict(SearchUser.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				// Reached only if the loop finished. If an SQLException leaves the loop, this is
				// skipped, endTransaction rolls back every insert, and the table is left empty.
				db.setTransactionSuccessful();
				ret = true;
			}catch(SQLException ex)
			{
				Logger2.error("setMessages SQLEXCEPTION: %s", ex.getMessage());
				ret = false;
			}finally{
				db.endTransaction();
			}
		}
		
		return ret;
	}
	
}
