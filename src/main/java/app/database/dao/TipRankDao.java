/*
 * Stores tip ranking rows in the TipRanks SQLite table through Room and exposes the highest sums
 * as LiveData. The constructor prepares insert, delete, update and clear statements on the shared
 * database, binding a TipRank's seven fields in column order. insertAll writes a batch in one
 * transaction, clear empties the table, and observeRanked re-queries the top rows whenever the
 * table changes.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.models.TipRank;

@SuppressWarnings("unchecked")
public final class TipRankDao extends AbstractRankedPhotoDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: a row with an existing id is replaced, so loading the same ranking again
   * overwrites rows instead of adding new ones.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTipRank;

  /**
   * Deletes by id only; other fields of the passed TipRank are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTipRank;

  /**
   * Update keyed on the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTipRank;

  /**
   * Reusable compiled statement for emptying the table; clear acquires and releases it around each
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TipRankDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTipRank = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `TipRanks` (`id`,`login`,`star`,`gender`,`avatar96`,`firstName`,`sum`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object value) {
        // Room passes entities as Object; the cast routes them to the typed overload, and a
        // non-TipRank value throws ClassCastException.
        bind(stmt, (TipRank) value);
      }

      protected void bind(SupportSQLiteStatement stmt, TipRank value) {
        // Positions 1 to 7 follow the column list: id, login, star, gender, avatar96, firstName,
        // sum.
        stmt.bindLong(1, value.getId());
        // Each nullable text column binds NULL explicitly when its getter returns null.
        if (value.getLogin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLogin());
        }
        // star has no null check and is always bound as a number.
        stmt.bindLong(3, value.getStar());
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getAvatar96() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar96());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        stmt.bindLong(7, value.getSum());
      }
    };
    this.__deletionAdapterOfTipRank = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `TipRanks` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (TipRank) value);
      }

      protected void bind(SupportSQLiteStatement stmt, TipRank value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTipRank = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT turns a constraint conflict into an exception for this statement.
        return "UPDATE OR ABORT `TipRanks` SET `id` = ?,`login` = ?,`star` = ?,`gender` = ?,`avatar96` = ?,`firstName` = ?,`sum` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (TipRank) value);
      }

      protected void bind(SupportSQLiteStatement stmt, TipRank value) {
        stmt.bindLong(1, value.getId());
        if (value.getLogin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLogin());
        }
        stmt.bindLong(3, value.getStar());
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getAvatar96() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar96());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        stmt.bindLong(7, value.getSum());
        // Parameter 8 fills the WHERE clause with the same id as parameter 1, so the row keeps its
        // key; for id 7, the row with id 7 is rewritten in place.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TipRanks";
        return _query;
      }
    };
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List data) {
    // Room's check that this blocking call is not made inside a suspending transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element through the REPLACE adapter inside one transaction; if any row fails,
      // endTransaction runs without the success mark and the whole batch is rolled back.
      __insertionAdapterOfTipRank.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData observeRanked(int size) {
    // Rows are ordered by sum, highest first, so the limit keeps the top-ranked rows;
    // for example, a size of 10 yields at most ten rows.
    final String _sql = "SELECT * FROM TipRanks ORDER BY `sum` DESC LIMIT ?";
    // One bind slot, for the LIMIT placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite treats a negative LIMIT as no limit, so a negative size returns every row, while zero
    // returns none.
    _statement.bindLong(_argIndex, size);
    // The LiveData re-runs the Callable whenever TipRanks is invalidated while it has active
    // observers; false means no transaction around the read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TipRanks"}, false, new Callable<List<TipRank>>() {
      @Override
      public List<TipRank> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so each index is looked up by name, and a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSum = CursorUtil.getColumnIndexOrThrow(_cursor, "sum");
          final List<TipRank> _result = new ArrayList<TipRank>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TipRank _item;
            final int _tmpId;
            // id, star and sum are read with getInt without null checks, matching how the insert
            // binds them as plain numbers.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpLogin;
            // Text columns keep NULL as null instead of reading it through getString.
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final int _tmpStar;
            _tmpStar = _cursor.getInt(_cursorIndexOfStar);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpAvatar96;
            if (_cursor.isNull(_cursorIndexOfAvatar96)) {
              _tmpAvatar96 = null;
            } else {
              _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final int _tmpSum;
            _tmpSum = _cursor.getInt(_cursorIndexOfSum);
            // Argument order mirrors the bind order used by the insert adapter.
            _item = new TipRank(_tmpId,_tmpLogin,_tmpStar,_tmpGender,_tmpAvatar96,_tmpFirstName,_tmpSum);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query goes back to Room's pool only once this Callable is collected, since the
        // LiveData may re-run it on every change.
        _statement.release();
      }
    });
  }

  @Override
  public void clear() {
    // Room's check that this blocking call is not made inside a suspending transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row of TipRanks; the shared statement is released in the outer finally
        // even if this throws.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
