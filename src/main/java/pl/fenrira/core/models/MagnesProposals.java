/*
 * Maps proposal records (user, photo geometry, media and avatar urls, decision hash) to a SQLite
 * table through static helpers. addProposals inserts rows with decision_made 0; getCursor and
 * getCount read only undecided rows in rowid order; markDecisionMade sets the flag so a row drops
 * out of those reads. The flush methods delete all rows, all but the first two undecided ones, or
 * all once a stored counter timestamp has aged past the validity window.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.DatabaseHelper;

@SuppressWarnings("unused")
public class MagnesProposals {
	public static final String AV_URL = "avatar_url";
	public static final String AV_URL_64 = "avatar_url_64";
	public static final String AGE = "age";
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String DISTANCE = "distance";
	public static final String GENDER = "gender";
	public static final String LOGIN = "login";
	public static final String PHOTO_CENTER_Y = "photo_center_y";
	public static final String PHOTO_CENTER_X = "photo_center_x";
	public static final String PHOTO_WIDTH = "photo_width";
	public static final String PHOTO_HEIGHT = "photo_height";
	public static final String STAR = "star";
	public static final String PHOTO_ID = "photo_id";
	public static final String USER_PHOTO_ID = "userPhotoId";
	public static final String USER_ID = "userId";
	public static final String PHOTO_VERSION = "photo_version";
	public static final String DECISION_MADE = "decision_made";
	public static final String URL_VIDEO = "photo_url_video";
	public static final String URL_800 = "photo_url_800";
	public static final String URL_300 = "photo_url_300";
	public static final String DECISION_HASH = "decision_hash";
	public static final String TABLE_NAME = "magnes_proposals";

	/**
	 * Length of the window used by checkProposal, in minutes; it is multiplied by 60 there.
	 */
	public static final int PROPOSAL_VALID_MINUTES = 1;

	public String login;
	public String gender;
	public int age;
	public int star;
	public int photoId;
	public int photoVersion;
	public int photoWidth;
	public int photoHeight;
	public int userId;
	public int userPhotoId;
	public String city;
	public int distance;
	public double photoCenterX;
	public double photoCenterY;

	public Urls urls;
	public String avatarUrl;
	public String avatarUrl64;
	public String decision_hash;

	public MagnesProposals() {
	}

	/**
	 * Returns how many rows were newly inserted. With flushFirst the table is emptied first,
	 * outside the transaction, and a failed delete returns 0 without inserting. CONFLICT_IGNORE
	 * overrides the table's ON CONFLICT REPLACE on user_id, so an existing row for the same user
	 * is kept, and only a positive returned row id is counted. An SQLException or
	 * NullPointerException (for example a null list element) resets the count to 0 and, because
	 * setTransactionSuccessful is skipped, rolls back the whole batch.
	 */
	public static int addProposals(DatabaseHelper helper, List<MagnesProposals> matchUsersList, Boolean flushFirst) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int okCount = 0;
		if (flushFirst) {
			try {
				db.delete(TABLE_NAME, null, null);
			} catch (SQLException e) { return okCount; }
		}
		if (matchUsersList.size() > 0) {
			db.beginTransaction();
			try {
				for (int i = 0;  i < matchUsersList.size(); i++) {
					MagnesProposals proposal = matchUsersList.get(i);
					ContentValues cv = new ContentValues();
					cv.put(MagnesProposals.USER_ID, proposal.userId);
					cv.put(MagnesProposals.LOGIN, proposal.login);
					cv.put(MagnesProposals.AGE, proposal.age);
					cv.put(MagnesProposals.STAR, proposal.star);
					cv.put(MagnesProposals.GENDER, proposal.gender);
					cv.put(MagnesProposals.DISTANCE, proposal.distance);
					cv.put(MagnesProposals.CITY, proposal.city);
					cv.put(MagnesProposals.PHOTO_ID, proposal.photoId);
					cv.put(MagnesProposals.PHOTO_WIDTH, proposal.photoWidth);
					cv.put(MagnesProposals.PHOTO_HEIGHT, proposal.photoHeight);
					cv.put(MagnesProposals.PHOTO_CENTER_X, proposal.photoCenterX);
					cv.put(MagnesProposals.PHOTO_CENTER_Y, proposal.photoCenterY);
					cv.put(MagnesProposals.PHOTO_VERSION, proposal.photoVersion);
					if (proposal.urls != null) {
						cv.put(MagnesProposals.URL_VIDEO, proposal.urls.video);
						cv.put(MagnesProposals.URL_800, proposal.urls.s800);
						cv.put(MagnesProposals.URL_300, proposal.urls.s300);
					}
					cv.put(MagnesProposals.AV_URL, proposal.avatarUrl);
					cv.put(MagnesProposals.AV_URL_64, proposal.avatarUrl64);
					cv.put(MagnesProposals.DECISION_MADE, 0);
					cv.put(MagnesProposals.DECISION_HASH, proposal.decision_hash);
					long lastAddedId = db.insertWithOnConflict(MagnesProposals.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
					if ((int) lastAddedId > 0) {
						okCount++;
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLException | NullPointerException e) {
				okCount = 0;
				timber.log.Timber.d("Exception: %s", e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
		return okCount;
	}

	/**
	 * Recomputes the MD5 of the user id, a fixed literal and a salt joined by | and compares it
	 * with the given hash; for user 42 the input starts with "42|tak|". An empty or null hash
	 * never matches.
	 */
	public static boolean checkMutuallyByHash(String hash, int userId) throws NullPointerException {
		if (TextUtils.isEmpty(hash)) return false;
		String hashCheck = AppHelpers.md5(Integer.toString(userId) + "|tak" + "|MAGNES_SALT_PLACEHOLDER");
		return hash.equals(hashCheck);
	}

	public static void checkProposal(Context context) {
		// Remove proposal if it has most likely expired by now
		if (Session.getCurrentCounters(context).magnes < Counters.getCurrentTimestamp() - (PROPOSAL_VALID_MINUTES * 60)) {
			DatabaseHelper helper = DatabaseHelper.getInstance(context);
			flushProposals(helper);
		}
	}

	/**
	 * Deletes every row, decided or not; returns false only when SQLite reports an SQLException.
	 */
	public static Boolean flushProposals(DatabaseHelper helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(TABLE_NAME, null, null);
		} catch (SQLException e) { return false; }
		return true;
	}

	/**
	 * Keeps the first two undecided rows in rowid order, as returned by getCursor, and deletes
	 * everything else, decided rows included. With one undecided row the second kept id stays 0,
	 * which no AUTOINCREMENT id takes since those start at 1; with none the delete is skipped. A
	 * missing table is created instead of failing.
	 */
	public static void flushProposalsButNotFirst(DatabaseHelper helper) {
		try {
			Cursor cursor = getCursor(helper);
			int proposalIdToKeep = 0;
			int proposalNextIdToKeep = 0;
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				proposalIdToKeep = cursor.getInt(cursor.getColumnIndex(ID));
				if (cursor.moveToNext() && cursor.getCount() > 0)
					proposalNextIdToKeep = cursor.getInt(cursor.getColumnIndex(ID));
				helper.getWritableDatabase().execSQL("DELETE FROM "+TABLE_NAME + " WHERE " + ID + " != " + proposalIdToKeep + " AND " + ID + " != " + proposalNextIdToKeep);
			}
			cursor.close();
		} catch (SQLiteException e) {
			if (e.getMessage() != null && e.getMessage().contains("no such table")) {
				helper.getWritableDatabase().execSQL(getCreateTableString());
			}
		}
	}

	public static int getCount(DatabaseHelper helper) {
		int proposalsCount = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Counts only undecided rows; any exception, such as a missing table, is logged and
			// reported as 0.
			proposalsCount = (int) DatabaseUtils.queryNumEntries(db, MagnesProposals.TABLE_NAME, MagnesProposals.DECISION_MADE + " = 0");
		} catch (Exception e) {
			timber.log.Timber.d("MagnesProposal getCount exception: %s", e.getMessage());
		}
		return proposalsCount;
	}

	/**
	 * Has no IF NOT EXISTS, so it must run only once per database, after the table exists.
	 */
	public static String getCreateIndexesString() {
		return "CREATE INDEX magnes_proposals_decision_made ON magnes_proposals (decision_made ASC);";
	}

	public static String getCreateTableString() {
		// user_id is unique with ON CONFLICT REPLACE, so a plain insert for a known user replaces
		// its row, while addProposals overrides this with IGNORE.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
				MagnesProposals.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ MagnesProposals.USER_ID + " INTEGER, "
				+ MagnesProposals.USER_PHOTO_ID + " INTEGER, "
				+ MagnesProposals.LOGIN + " TEXT, "
				+ MagnesProposals.GENDER + " TEXT, "
				+ MagnesProposals.AGE + " INTEGER, "
				+ MagnesProposals.STAR + " INTEGER DEFAULT 0, "
				+ MagnesProposals.CITY + " TEXT, "
				+ MagnesProposals.DISTANCE + " INTEGER, "
				+ MagnesProposals.PHOTO_ID + " INTEGER, "
				+ MagnesProposals.PHOTO_WIDTH + " INTEGER, "
				+ MagnesProposals.PHOTO_HEIGHT + " INTEGER, "
				+ MagnesProposals.PHOTO_CENTER_X + " STRING, "
				+ MagnesProposals.PHOTO_CENTER_Y + " STRING, "
				+ MagnesProposals.PHOTO_VERSION + " INTEGER, "
				+ MagnesProposals.URL_VIDEO + " TEXT, "
				+ MagnesProposals.URL_800 + " TEXT, "
				+ MagnesProposals.URL_300 + " TEXT, "
				+ MagnesProposals.AV_URL + " TEXT, "
				+ MagnesProposals.AV_URL_64 + " TEXT, "
				+ MagnesProposals.DECISION_MADE + " INTEGER, "
				+ MagnesProposals.DECISION_HASH + " TEXT, " +
				"UNIQUE (" + MagnesProposals.USER_ID+ ") ON CONFLICT REPLACE)";
	}

	/**
	 * Returns at most two undecided rows, oldest rowid first; this pair is what
	 * flushProposalsButNotFirst keeps. The caller closes the cursor.
	 */
	public static Cursor getCursor(DatabaseHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = MagnesProposals.DECISION_MADE + " = 0";
		return db.query(MagnesProposals.TABLE_NAME, null, selection, null, null, null, "ROWID ASC", "2");
	}

	/**
	 * Same filter and order with a caller-chosen limit; maxCount is sent as the LIMIT text, so 5
	 * becomes "5".
	 */
	public static Cursor getCursor(DatabaseHelper helper, int maxCount) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = MagnesProposals.DECISION_MADE + " = 0";
		return db.query(MagnesProposals.TABLE_NAME, null, selection, null, null, null, "ROWID ASC", String.valueOf(maxCount));
	}

	public static Cursor getCursorAll(DatabaseHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		return db.query(MagnesProposals.TABLE_NAME, null, null, null, null, null, "ROWID ASC", null);
	}

	public static void markDecisionMade(DatabaseHelper helper, int userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MagnesProposals.DECISION_MADE, 1);
		// userId is an int, so concatenating it into the where clause keeps the SQL well formed;
		// the unique constraint means at most one row is marked.
		db.update(MagnesProposals.TABLE_NAME, values, MagnesProposals.USER_ID + " = " + userId, null);
	}

	public static void updateDeleteUser(DatabaseHelper helper, String userLogin) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// String.valueOf turns a null login into the text "null", so a null argument deletes rows
		// whose login is literally that word.
		db.delete(MagnesProposals.TABLE_NAME, MagnesProposals.LOGIN + " = ?", new String[]{String.valueOf(userLogin)});
	}

	public static class Urls implements Parcelable {

		public String video;
		public String s800;
		public String s300;

		public static final Creator<Urls> CREATOR = new Creator<Urls>() {
			@Override
			public Urls createFromParcel(Parcel in) {
				return new Urls(in);
			}

			@Override
			public Urls[] newArray(int size) {
				return new Urls[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(video);
			dest.writeString(s800);
			dest.writeString(s300);
		}

		Urls(Parcel parcel)
		{
			video = parcel.readString();
			s800 = parcel.readString();
			s300 = parcel.readString();
		}

		public Urls(JSONObject json) {
			try {
				// A missing key gives an empty string rather than null, and a failing read resets
				// all three to empty so the object is never half filled.
				video = json.has("video") ? json.getString("video") : "";
				s800 = json.has("s800") ? json.getString("s800") : "";
				s300 = json.has("s300") ? json.getString("s300") : "";
			} catch (JSONException e)
			{
				video = "";
				s800 = "";
				s300 = "";
			}
		}

		public Urls(String url_v, String url_800, String url_300) {
			this.video = url_v;
			this.s800 = url_800;
			this.s300 = url_300;
		}
	}
}
