/*
 * Keeps rows of the BlacklistsTheir table through Room; each row holds a user's profile fields, an
 * isOnline flag and an isHidden flag, keyed by id. It provides the same id-sync operations as the
 * BlacklistsMy DAO, reading a page of ids and marking rows online or offline by id set, but it
 * extends IdSetSync and has no single-id removal or replacement. The entity adapters are built
 * once in the constructor, and each public write runs inside a Room transaction that commits only
 * if its body completes.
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

public final class BlacklistTheirDao extends IdSetSync {
  /**
   * Source of every compiled statement and of the transactions opened below.
   */
  private final RoomDatabase database;

  /**
   * Because this is INSERT OR REPLACE, inserting an entity whose id already exists replaces the
   * old row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlacklistTheir;

  /**
   * Matches rows by id only.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlacklistTheir;

  /**
   * Runs UPDATE OR ABORT over all columns, with the id bound a second time as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBlacklistTheir;

  /**
   * A reused DELETE of the whole table; clear acquires it and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public BlacklistTheirDao(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfBlacklistTheir = new EntityInsertionAdapter<UserBlacklist.BlacklistTheir>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `BlacklistsTheir` (`id`,`login`,`avatar64`,`avatar96`,`isOnline`,`gender`,`star`,`age`,`location`,`firstName`,`timestamp`,`isHidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistTheir value) {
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
        final int _tmp_1;
        // isHidden is stored as an integer flag, 1 for true and 0 for false, like isOnline above.
        _tmp_1 = value.isHidden() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
      }
    };
    this.__deletionAdapterOfBlacklistTheir = new EntityDeletionOrUpdateAdapter<UserBlacklist.BlacklistTheir>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `BlacklistsTheir` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistTheir value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBlacklistTheir = new EntityDeletionOrUpdateAdapter<UserBlacklist.BlacklistTheir>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `BlacklistsTheir` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`isOnline` = ?,`gender` = ?,`star` = ?,`age` = ?,`location` = ?,`firstName` = ?,`timestamp` = ?,`isHidden` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserBlacklist.BlacklistTheir value) {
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
        final int _tmp_1;
        _tmp_1 = value.isHidden() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BlacklistsTheir";
        return _query;
      }
    };
  }

  /**
   * Hands out the immutable shared empty list, which rejects any modification.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List getPageIds(int at_least) {
    // LIMIT caps the result at at_least ids; without ORDER BY, SQLite chooses which rows come back
    // and in what order.
    final String _sql = "SELECT id FROM BlacklistsTheir LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, at_least);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The list is sized from the cursor's row count up front.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL id yields a null entry instead of 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading fails, so the cursor never stays open and the query returns to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void storeIds(int[] ids, boolean offline) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE BlacklistsTheir SET isOnline = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id NOT IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = offline ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // Parameter 1 already holds the flag, so the ids fill positions 2 and upward.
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
    _stringBuilder.append("UPDATE BlacklistsTheir SET isOnline = ");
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
    // Puts the superclass's handling of ids into one transaction that rolls back if
    // super.onIdsLoaded throws.
    database.beginTransaction();
    try {
      super.onIdsLoaded(ids);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(Object item) {
    insertAll(Collections.singletonList(item));
  }

  @Override
  public long insertGetId(Object item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = __insertionAdapterOfBlacklistTheir.insertAndReturnId((UserBlacklist.BlacklistTheir) item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(List items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfBlacklistTheir.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Object item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __deletionAdapterOfBlacklistTheir.handle((UserBlacklist.BlacklistTheir) item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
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
