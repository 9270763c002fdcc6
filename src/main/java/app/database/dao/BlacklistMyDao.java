/*
 * Stores the user's own blacklist entries in the BlacklistsMy table through Room, with one row per
 * entry keyed by id. The constructor builds the entity adapters and shared statements once, and
 * the methods below reuse them. Every public write runs inside a Room transaction that commits
 * only when its body finishes without throwing. The id-oriented overrides from IdListSync are
 * direct SQL: getPageIds reads ids, storeIds and pushIds set the isOnline flag for rows outside or
 * inside a given id set, and removeId and replaceId act on one row. onIdsLoaded wraps the
 * superclass logic in a single transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.fenrira.core.models.UserBlacklist;

public final class BlacklistMyDao extends IdListSync {
  /**
   * Compiles every statement used here and owns the transactions each method opens.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole BlacklistMy row; because the SQL is INSERT OR REPLACE, a row with the same id
   * is overwritten instead of raising a conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlacklistMy;

  /**
   * Matches only on the entity's id; no other field is compared.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlacklistMy;

  /**
   * Rewrites every column of the row whose id matches, aborting the statement on a constraint
   * conflict.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBlacklistMy;

  /**
   * Shared statements are reused across calls instead of being recompiled; each caller acquires
   * one and releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Sets the state column of a single row chosen by id; replaceId binds into this statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBlacklistState;

  private final SharedSQLiteStatement __preparedStmtOfRemoveFromBlacklistState;

  /**
   * Deletes one row by id and backs removeId.
   */
  private final SharedSQLiteStatement __preparedStmtOfAbstractIdListDaoRemoveId;

  public BlacklistMyDao(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfBlacklistMy = new EntityInsertionAdapter<UserBlacklist.BlacklistMy>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `BlacklistsMy` (`id`,`login`,`avatar64`,`avatar96`,`isOnline`,`gender`,`star`,`age`,`location`,`firstName`,`timestamp`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistMy value) {
        stmt.bindLong(1, value.getId());
        if (value.getLogin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLogin());
        }
        if (value.getAvatar64() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar64());
        }
        if (value.getAvatar96() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar96());
        }
        final int _tmp;
        // SQLite has no boolean type, so isOnline is stored as 1 for true and 0 for false.
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGender());
        }
        stmt.bindLong(7, value.getStar());
        stmt.bindLong(8, value.getAge());
        if (value.getLocation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocation());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFirstName());
        }
        stmt.bindLong(11, value.getTimestamp());
        stmt.bindLong(12, value.getState());
      }
    };
    this.__deletionAdapterOfBlacklistMy = new EntityDeletionOrUpdateAdapter<UserBlacklist.BlacklistMy>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `BlacklistsMy` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistMy value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBlacklistMy = new EntityDeletionOrUpdateAdapter<UserBlacklist.BlacklistMy>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `BlacklistsMy` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`isOnline` = ?,`gender` = ?,`star` = ?,`age` = ?,`location` = ?,`firstName` = ?,`timestamp` = ?,`state` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistMy value) {
        stmt.bindLong(1, value.getId());
        if (value.getLogin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLogin());
        }
        if (value.getAvatar64() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar64());
        }
        if (value.getAvatar96() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar96());
        }
        final int _tmp;
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGender());
        }
        stmt.bindLong(7, value.getStar());
        stmt.bindLong(8, value.getAge());
        if (value.getLocation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocation());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFirstName());
        }
        stmt.bindLong(11, value.getTimestamp());
        stmt.bindLong(12, value.getState());
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BlacklistsMy";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBlacklistState = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE BlacklistsMy SET state = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveFromBlacklistState = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BlacklistsMy WHERE state = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAbstractIdListDaoRemoveId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BlacklistsMy WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections; adding to it throws
   * UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List getPageIds(int at_least) {
    // There is no ORDER BY, so SQLite decides which rows are returned and in what order; at_least
    // only caps the count.
    final String _sql = "SELECT id FROM BlacklistsMy LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, at_least);
    // Room's guard against running this blocking call from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The capacity comes from the row count, so the list never has to grow while it is filled.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL id becomes a null element rather than 0, so the returned list can contain nulls.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void storeIds(int[] ids, boolean offline) {
    // The SQL is built on each call because the number of placeholders equals ids.length. For ids
    // {3, 5} and offline true, the text is UPDATE BlacklistsMy SET isOnline = ? WHERE id NOT IN
    // (?,?) with bindings 1, 3, 5, so every row except 3 and 5 gets isOnline = 1.
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE BlacklistsMy SET isOnline = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id NOT IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled for this exact id count and is not taken from a shared pool.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = offline ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // Id placeholders start at 2 because parameter 1 holds the flag.
    _argIndex = 2;
    for (int _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void pushIds(int[] ids, boolean online) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE BlacklistsMy SET isOnline = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = online ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (int _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void onIdsLoaded(int... ids) {
    // Whatever the superclass does with ids becomes one atomic unit: it commits only if
    // super.onIdsLoaded returns normally and rolls back if it throws. Unlike the other methods,
    // this one does not first assert against a suspending transaction.
    database.beginTransaction();
    try {
      super.onIdsLoaded(ids);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void removeId(int id) {
    // Deletes the row with this id. An id that is not present deletes nothing and raises no error.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAbstractIdListDaoRemoveId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The outer finally hands the shared statement back only after the transaction has ended,
    // whether or not the delete threw.
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfAbstractIdListDaoRemoveId.release(_stmt);
    }
  }

  @Override
  public void replaceId(int id, int newId) {
    // Binds newId to the state column and id to the WHERE clause, so the row keeps its id and only
    // its state changes. For example, replaceId(4, 2) runs UPDATE BlacklistsMy SET state = 2 WHERE
    // id = 4.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBlacklistState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateBlacklistState.release(_stmt);
    }
  }

  @Override
  public void insert(Object item) {
    // Goes through insertAll, so a single item gets the same transaction and replace-on-conflict
    // behaviour.
    insertAll(Collections.singletonList(item));
  }

  @Override
  public long insertGetId(Object item) {
    // Returns the SQLite row id of the inserted row. An argument that is not a
    // UserBlacklist.BlacklistMy fails the cast with ClassCastException, and the transaction is
    // rolled back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = __insertionAdapterOfBlacklistMy.insertAndReturnId((UserBlacklist.BlacklistMy) item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(List items) {
    // All items are written in one transaction, so a failure on any element undoes the rows this
    // call already wrote. Elements are cast to BlacklistMy as they are bound.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfBlacklistMy.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Object item) {
    // Removes the row whose id equals the item's id; if none matches, nothing changes.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __deletionAdapterOfBlacklistMy.handle((UserBlacklist.BlacklistMy) item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    // Empties the whole BlacklistsMy table with one statement.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
