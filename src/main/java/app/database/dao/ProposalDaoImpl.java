/*
 * Room-backed storage for ProposalData rows in the Proposals table. The constructor builds
 * prepared-statement adapters over one shared RoomDatabase. The suspending fetch methods run
 * one-shot queries through CoroutinesRoom.execute and map only the first cursor row. load returns
 * a Flow that re-queries whenever Proposals changes. The blocking write methods each wrap one
 * adapter call in its own transaction. Photos and decision pass through two converters in both
 * directions, so what a binder writes is read back by the matching toPhotoList or toDecisionValue
 * call. updateProposal runs the parent class's logic inside a suspending Room transaction.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

import pl.fenrira.core.database.converters.DecisionSymbolConverter;
import pl.fenrira.core.database.converters.PhotoListConverter;
import pl.fenrira.core.models.DecisionValue;
import pl.fenrira.core.models.ProposalData;

/**
 * Raw List, Object and adapter types are used throughout, so unchecked warnings are silenced for
 * the whole class.
 */
@SuppressWarnings("unchecked")
public final class ProposalDaoImpl extends ProposalLoader {

	/**
	 * Database shared by every adapter and query; all transactions in this class begin and end on
	 * it.
	 */
	private final RoomDatabase database;

	/**
	 * Converts DecisionValue to and from the integer stored in the decision column; used by the
	 * insert and update binders and by all three row readers.
	 */
	private final DecisionSymbolConverter decisionConverter = new DecisionSymbolConverter();

	/**
	 * Serializes the photo list to the single string stored in the photos column and back; a null
	 * string from it is bound as SQL NULL.
	 */
	private final PhotoListConverter listConverter = new PhotoListConverter();

	/**
	 * INSERT OR REPLACE statement, so inserting an item whose proposalId already exists overwrites
	 * that row instead of failing.
	 */
	private final EntityInsertionAdapter insertAdapter;

	/**
	 * Deletes one row matched only by proposalId; the item's other fields play no part.
	 */
	private final EntityDeletionOrUpdateAdapter deleteAdapter;

	/**
	 * UPDATE OR ABORT keyed by proposalId; a constraint conflict aborts the statement instead of
	 * replacing other rows.
	 */
	private final EntityDeletionOrUpdateAdapter updateAdapter;

	/**
	 * Reusable DELETE statement; clear acquires it and hands it back after each run.
	 */
	private final SharedSQLiteStatement clearAdapter;

	public ProposalDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertAdapter = new EntityInsertionAdapter(database) {
			@Override
			protected String createQuery() {
				// nullif(?, 0) turns a proposalId of 0 into NULL and keeps any other value, so
				// proposalId 0 is written as NULL while proposalId 7 is written as 7. The
				// placeholder order must match the column list and the bind indexes in the binder
				// below.
				return "INSERT OR REPLACE INTO `Proposals` (`proposalId`,`id`,`login`,`avatar`,`gender`,`age`,`city`,`photoId`,`photos`,`distance`,`decision`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(SupportSQLiteStatement db, Object item) {
				// Room passes items as Object; the cast routes them to the typed overload and
				// throws ClassCastException for any other type.
				bind(db, (ProposalData) item);
			}

			// Binds placeholders 1 to 11 in column order; each nullable string column is bound
			// with bindNull when its value is absent.
			protected void bind(SupportSQLiteStatement db, ProposalData item) {
				db.bindLong(1, item.getProposalId());
				db.bindLong(2, item.getId());
				if (item.getLogin() == null) {
					db.bindNull(3);
				} else {
					db.bindString(3, item.getLogin());
				}
				if (item.getAvatar() == null) {
					db.bindNull(4);
				} else {
					db.bindString(4, item.getAvatar());
				}
				if (item.getGender() == null) {
					db.bindNull(5);
				} else {
					db.bindString(5, item.getGender());
				}
				db.bindLong(6, item.getAge());
				if (item.getCity() == null) {
					db.bindNull(7);
				} else {
					db.bindString(7, item.getCity());
				}
				db.bindLong(8, item.getPhotoId());
				// The photo list becomes one string column; if the converter returns null, the
				// column is stored as NULL.
				String _tmp = ProposalDaoImpl.this.listConverter.fromPhotoList(item.getPhotos());
				if (_tmp == null) {
					db.bindNull(9);
				} else {
					db.bindString(9, _tmp);
				}
				// Distance is bound as a double but every reader uses getFloat, so only float
				// precision survives a round trip.
				db.bindDouble(10, item.getDistance());
				// The decision enum is stored as the converter's numeric value, the inverse of
				// toDecisionValue in the readers.
				db.bindLong(11, ProposalDaoImpl.this.decisionConverter.fromDecisionValue(item.getDecision()));
			}
		};
		this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
			@Override
			protected String createQuery() {
				return "DELETE FROM `Proposals` WHERE `proposalId` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement db, Object item) {
				bind(db, (ProposalData) item);
			}

			// Only the key is bound, so an item carrying the right proposalId deletes its row even
			// if its other fields differ from what is stored.
			protected void bind(SupportSQLiteStatement db, ProposalData item) {
				db.bindLong(1, item.getProposalId());
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
			@Override
			protected String createQuery() {
				return "UPDATE OR ABORT `Proposals` SET `proposalId` = ?,`id` = ?,`login` = ?,`avatar` = ?,`gender` = ?,`age` = ?,`city` = ?,`photoId` = ?,`photos` = ?,`distance` = ?,`decision` = ? WHERE `proposalId` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement db, Object item) {
				bind(db, (ProposalData) item);
			}

			// Binds the same eleven columns as the insert binder, then the proposalId again as
			// placeholder 12 for the WHERE clause, so the row is located by the item's own key.
			// Unlike the insert, a proposalId of 0 is bound as 0 here, not NULL.
			protected void bind(SupportSQLiteStatement db, ProposalData item) {
				db.bindLong(1, item.getProposalId());
				db.bindLong(2, item.getId());
				if (item.getLogin() == null) {
					db.bindNull(3);
				} else {
					db.bindString(3, item.getLogin());
				}
				if (item.getAvatar() == null) {
					db.bindNull(4);
				} else {
					db.bindString(4, item.getAvatar());
				}
				if (item.getGender() == null) {
					db.bindNull(5);
				} else {
					db.bindString(5, item.getGender());
				}
				db.bindLong(6, item.getAge());
				if (item.getCity() == null) {
					db.bindNull(7);
				} else {
					db.bindString(7, item.getCity());
				}
				db.bindLong(8, item.getPhotoId());
				String _tmp = ProposalDaoImpl.this.listConverter.fromPhotoList(item.getPhotos());
				if (_tmp == null) {
					db.bindNull(9);
				} else {
					db.bindString(9, _tmp);
				}
				db.bindDouble(10, item.getDistance());
				db.bindLong(11, ProposalDaoImpl.this.decisionConverter.fromDecisionValue(item.getDecision()));
				db.bindLong(12, item.getProposalId());
			}
		};
		this.clearAdapter = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				// No WHERE clause: every row is removed, while the table itself stays.
				return "DELETE FROM Proposals";
			}
		};
	}

	/**
	 * Returns the JDK's shared immutable empty list; adding to it throws
	 * UnsupportedOperationException.
	 */
	public static List emptyList() {
		return Collections.emptyList();
	}

	/**
	 * Suspending lookup by login that yields the first matching row, or null when none matches;
	 * the Object return is either that result or the coroutine suspension marker. A null login
	 * binds NULL, and because login == NULL is never true in SQLite, such a call always yields
	 * null.
	 */
	@Override
	public Object fetchByKey(final String login, final Continuation $completion) {
		final String _sql = "SELECT * FROM Proposals WHERE login == ?";
		// Borrowed from Room's statement pool with one argument slot; it must be released after
		// use, which the finally block below does.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (login == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, login);
		}
		// Lets cancellation of the calling coroutine cancel the running query.
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		// false means no transaction is opened; Room runs the callable off the caller's thread,
		// and its return value resumes $completion.
		return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<ProposalData>() {
			@Override
			public ProposalData call() {
				Cursor _cursor = DBUtil.query(ProposalDaoImpl.this.database, _statement, false, _cancellationSignal);
				try {
					// SELECT * gives no guaranteed column order, so each index is looked up by
					// name; a missing column throws IllegalArgumentException.
					int _cursorIndexOfProposalId = CursorUtil.getColumnIndexOrThrow(_cursor, "proposalId");
					int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
					int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
					int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
					int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
					int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
					int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
					int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
					int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "decision");
					ProposalData _result = null;
					// Only the first row is mapped; further rows with the same login are ignored.
					if (_cursor.moveToFirst()) {
						final int _tmpProposalId = _cursor.getInt(_cursorIndexOfProposalId);
						final int _tmpId = _cursor.getInt(_cursorIndexOfId);
						final String _tmpLogin;
						if (_cursor.isNull(_cursorIndexOfLogin)) {
							_tmpLogin = null;
						} else {
							_tmpLogin = _cursor.getString(_cursorIndexOfLogin);
						}
						final String _tmpAvatar;
						if (_cursor.isNull(_cursorIndexOfAvatar)) {
							_tmpAvatar = null;
						} else {
							_tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
						}
						final String _tmpGender;
						if (_cursor.isNull(_cursorIndexOfGender)) {
							_tmpGender = null;
						} else {
							_tmpGender = _cursor.getString(_cursorIndexOfGender);
						}
						final int _tmpAge = _cursor.getInt(_cursorIndexOfAge);
						final String _tmpCity;
						if (_cursor.isNull(_cursorIndexOfCity)) {
							_tmpCity = null;
						} else {
							_tmpCity = _cursor.getString(_cursorIndexOfCity);
						}
						// photoId is read as a long, unlike the int-typed proposalId and id.
						final long _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
						final String _tmp;
						if (_cursor.isNull(_cursorIndexOfPhotos)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getString(_cursorIndexOfPhotos);
						}
						final List _tmpPhotos;
						// The converter receives the raw string, which is null when the column is
						// NULL.
						_tmpPhotos = ProposalDaoImpl.this.listConverter.toPhotoList(_tmp);
						final float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
						final int _tmpDecision = _cursor.getInt(_cursorIndexOfDecision);
						final DecisionValue _tmpDecision_1 = ProposalDaoImpl.this.decisionConverter.toDecisionValue(_tmpDecision);
						_result = new ProposalData(_tmpProposalId, _tmpId, _tmpLogin, _tmpAvatar, _tmpGender,
								_tmpAge, _tmpCity, _tmpPhotoId, _tmpPhotos, _tmpDistance, _tmpDecision_1);
					}
					return _result;
				} finally {
					// The cursor is closed and the pooled statement released even when mapping
					// throws, so neither leaks.
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Same path as fetchByKey, but it matches the id column rather than proposalId and yields the
	 * first matching row or null.
	 */
	@Override
	public Object fetchProposal(final int id, final Continuation $completion) {
		final String _sql = "SELECT * FROM Proposals WHERE id == ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// id is a primitive int bound as a long, so there is no null case here.
		_statement.bindLong(_argIndex, id);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<ProposalData>() {
			@Override
			public ProposalData call() {
				Cursor _cursor = DBUtil.query(ProposalDaoImpl.this.database, _statement, false, _cancellationSignal);
				try {
					int _cursorIndexOfProposalId = CursorUtil.getColumnIndexOrThrow(_cursor, "proposalId");
					int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
					int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
					int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
					int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
					int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
					int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
					int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
					int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "decision");
					ProposalData _result = null;
					if (_cursor.moveToFirst()) {
						final int _tmpProposalId = _cursor.getInt(_cursorIndexOfProposalId);
						final int _tmpId = _cursor.getInt(_cursorIndexOfId);
						final String _tmpLogin;
						if (_cursor.isNull(_cursorIndexOfLogin)) {
							_tmpLogin = null;
						} else {
							_tmpLogin = _cursor.getString(_cursorIndexOfLogin);
						}
						final String _tmpAvatar;
						if (_cursor.isNull(_cursorIndexOfAvatar)) {
							_tmpAvatar = null;
						} else {
							_tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
						}
						final String _tmpGender;
						if (_cursor.isNull(_cursorIndexOfGender)) {
							_tmpGender = null;
						} else {
							_tmpGender = _cursor.getString(_cursorIndexOfGender);
						}
						final int _tmpAge = _cursor.getInt(_cursorIndexOfAge);
						final String _tmpCity;
						if (_cursor.isNull(_cursorIndexOfCity)) {
							_tmpCity = null;
						} else {
							_tmpCity = _cursor.getString(_cursorIndexOfCity);
						}
						final long _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
						final String _tmp;
						if (_cursor.isNull(_cursorIndexOfPhotos)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getString(_cursorIndexOfPhotos);
						}
						final List _tmpPhotos;
						_tmpPhotos = ProposalDaoImpl.this.listConverter.toPhotoList(_tmp);
						final float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
						final int _tmpDecision = _cursor.getInt(_cursorIndexOfDecision);
						final DecisionValue _tmpDecision_1 = ProposalDaoImpl.this.decisionConverter.toDecisionValue(_tmpDecision);
						_result = new ProposalData(_tmpProposalId, _tmpId, _tmpLogin, _tmpAvatar, _tmpGender,
								_tmpAge, _tmpCity, _tmpPhotoId, _tmpPhotos, _tmpDistance, _tmpDecision_1);
					}
					return _result;
				} finally {
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Runs the parent class's updateProposal for this proposalId inside
	 * RoomDatabaseKt.withTransaction, so the database work it performs commits or rolls back as
	 * one unit.
	 */
	@Override
	public Object updateProposal(final int proposalId, Function1 transform, Continuation $completion) {
		return RoomDatabaseKt.withTransaction(this.database,
				continuation -> executeInTransaction(proposalId, transform, (Continuation) continuation),
				$completion);
	}


	/**
	 * Counts the rows of Proposals and yields that count. The result is null only if the cursor
	 * returns no row; COUNT(*) on an empty table yields 0.
	 */
	@Override
	public Object fetchAll(final Continuation $completion) {
		final String _sql = "SELECT COUNT(*) FROM Proposals";
		// Zero argument slots, because the query has no placeholders.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Integer>() {
			@Override
			public Integer call() {
				Cursor _cursor = DBUtil.query(ProposalDaoImpl.this.database, _statement, false, _cancellationSignal);
				try {
					Integer _result = null;
					if (_cursor.moveToFirst()) {
						final Integer _tmp;
						if (_cursor.isNull(0)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getInt(0);
						}
						_result = _tmp;
					}
					return _result;
				} finally {
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Returns a Flow of the whole table as a list. Room runs the callable on subscription and
	 * again each time a write invalidates Proposals; for example, after clear a collector receives
	 * an empty list.
	 */
	@Override
	public Flow load() {
		// Columns are aliased in a fixed order, so the mapper below reads them by position 0 to 10
		// instead of by name; changing this list means changing those indexes.
		final String _sql = "SELECT `Proposals`.`proposalId` AS `proposalId`, `Proposals`.`id` AS `id`, `Proposals`.`login` AS `login`, `Proposals`.`avatar` AS `avatar`, `Proposals`.`gender` AS `gender`, `Proposals`.`age` AS `age`, `Proposals`.`city` AS `city`, `Proposals`.`photoId` AS `photoId`, `Proposals`.`photos` AS `photos`, `Proposals`.`distance` AS `distance`, `Proposals`.`decision` AS `decision` FROM Proposals";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// false means no transaction is opened; the table-name array is what Room watches for
		// invalidation.
		return CoroutinesRoom.createFlow(this.database, false, new String[] { "Proposals" },
				new Callable<List<ProposalData>>() {
					@Override
					public List<ProposalData> call() {
						Cursor _cursor = DBUtil.query(ProposalDaoImpl.this.database, _statement, false, null);
						try {
							// Presized to the row count; an empty table gives an empty list, never
							// null.
							final List<ProposalData> _result = new ArrayList<ProposalData>(_cursor.getCount());
							while (_cursor.moveToNext()) {
								final ProposalData _item;
								final int _tmpProposalId;
								_tmpProposalId = _cursor.getInt(0);
								final int _tmpId;
								_tmpId = _cursor.getInt(1);
								final String _tmpLogin;
								if (_cursor.isNull(2)) {
									_tmpLogin = null;
								} else {
									_tmpLogin = _cursor.getString(2);
								}
								final String _tmpAvatar;
								if (_cursor.isNull(3)) {
									_tmpAvatar = null;
								} else {
									_tmpAvatar = _cursor.getString(3);
								}
								final String _tmpGender;
								if (_cursor.isNull(4)) {
									_tmpGender = null;
								} else {
									_tmpGender = _cursor.getString(4);
								}
								final int _tmpAge;
								_tmpAge = _cursor.getInt(5);
								final String _tmpCity;
								if (_cursor.isNull(6)) {
									_tmpCity = null;
								} else {
									_tmpCity = _cursor.getString(6);
								}
								final long _tmpPhotoId;
								_tmpPhotoId = _cursor.getLong(7);
								final String _tmp;
								if (_cursor.isNull(8)) {
									_tmp = null;
								} else {
									_tmp = _cursor.getString(8);
								}
								final List _tmpPhotos;
								_tmpPhotos = ProposalDaoImpl.this.listConverter.toPhotoList(_tmp);
								final float _tmpDistance;
								_tmpDistance = _cursor.getFloat(9);
								final int _tmpDecision;
								_tmpDecision = _cursor.getInt(10);
								final DecisionValue _tmpDecision_1;
								_tmpDecision_1 = ProposalDaoImpl.this.decisionConverter.toDecisionValue(_tmpDecision);
								_item = new ProposalData(_tmpProposalId, _tmpId, _tmpLogin, _tmpAvatar, _tmpGender, _tmpAge,
										_tmpCity, _tmpPhotoId, _tmpPhotos, _tmpDistance, _tmpDecision_1);
								_result.add(_item);
							}
							return _result;
						} finally {
							// Only the cursor is closed on each run; the statement stays alive for
							// later emissions.
							_cursor.close();
						}
					}

					// The statement outlives each query run, so it is released only when the
					// callable itself is garbage-collected.
					@Override
					protected void finalize() {
						_statement.release();
					}
				});
	}

	/**
	 * Throws ClassCastException for anything that is not a ProposalData.
	 */
	@Override
	public void delete(Object item) {
		deleteItem((ProposalData) item);
	}

	public void deleteItem(ProposalData item) {
		// Blocking write: Room first checks that it is not being called from inside a suspending
		// transaction, then the delete runs in its own transaction.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			deleteAdapter.handle(item);
			// Marking success before endTransaction is what commits; if handle throws,
			// endTransaction rolls the delete back.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * All items pass through the INSERT OR REPLACE adapter in one transaction, so either every
	 * item is written or, if one fails, none are. An empty list commits without writing anything.
	 */
	@Override
	public void insertAll(List items) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			insertAdapter.insert(items);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Bridge to the parent's updateProposal, called only from the transaction lambda in
	 * updateProposal.
	 */
	private Object executeInTransaction(int proposalId, Function1 transform, Continuation continuation) {
		return super.updateProposal(proposalId, transform, continuation);
	}

	/**
	 * Throws ClassCastException for anything that is not a ProposalData.
	 */
	@Override
	public void insert(Object item) {
		insertItem((ProposalData) item);
	}

	/**
	 * The statement is acquired before the transaction opens and released in the outer finally, so
	 * it returns to the adapter even if the delete or the commit throws.
	 */
	@Override
	public void clear() {
		database.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = this.clearAdapter.acquire();
		try {
			this.database.beginTransaction();
			try {
				_stmt.executeUpdateDelete();
				this.database.setTransactionSuccessful();
			} finally {
				this.database.endTransaction();
			}
		} finally {
			this.clearAdapter.release(_stmt);
		}
	}



	/**
	 * Runs the INSERT OR REPLACE adapter, so a row with an equal proposalId is overwritten and
	 * an absent one is inserted.
	 */
	public void insertItem(ProposalData item) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			insertAdapter.insert(item);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns the rowid SQLite reports for the inserted or replacing row. The value is captured
	 * before the commit and returned once endTransaction has run in the finally block.
	 */
	@Override
	public long insertGetId(Object item) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			long _result = insertAdapter.insertAndReturnId(item);
			database.setTransactionSuccessful();
			return _result;
		} finally {
			database.endTransaction();
		}
	}
}
