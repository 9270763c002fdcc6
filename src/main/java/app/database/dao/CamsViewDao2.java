/*
 * Room data-access implementation for the CamsViews table, mapping CamsViewData objects to rows
 * and back. Writes go through adapters built once in the constructor that bind each field by
 * position, and each write runs in its own blocking transaction on the caller's thread. Reads
 * return Kotlin Flows that rerun their query whenever the CamsViews table is invalidated, building
 * a new list or count on each run. One RoleConverter instance turns Role values into their stored
 * string and back in both directions.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.CamsViewData;
import pl.fenrira.core.models.Role;

@SuppressWarnings("unchecked")
public final class CamsViewDao2 extends CamsViewDao {
  /**
   * Database that owns every adapter and statement below; all transactions and queries in this
   * class run against it.
   */
  private final RoomDatabase __db;

  /**
   * Upsert adapter: INSERT OR REPLACE makes a row whose id (or other unique key) already exists
   * replace the old row instead of failing.
   */
  private final EntityInsertionAdapter<CamsViewData> __insertionAdapterOfCamsViewData;

  /**
   * Deletes by primary key only; every other field of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<CamsViewData> __deletionAdapterOfCamsViewData;

  /**
   * Update adapter keyed on id; a row changes only when one with the same id already exists.
   */
  private final EntityDeletionOrUpdateAdapter<CamsViewData> __updateAdapterOfCamsViewData;

  /**
   * Reusable DELETE statement; callers must acquire it before use and release it afterwards so it
   * goes back to Room's pool.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared by the insert and update binders and both list mappers, so Role is written and read by
   * the same converter.
   */
  private final RoleConverter __roleConverter = new RoleConverter();

  /**
   * Only builds the adapters and the shared statement against the given database; no SQL is
   * executed here.
   */
  public CamsViewDao2(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCamsViewData = new EntityInsertionAdapter<CamsViewData>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the parameter positions used by bind(): position 1 is id,
        // position 14 is role.
        return "INSERT OR REPLACE INTO `CamsViews` (`id`,`login`,`avatar64`,`avatar96`,`photoId`,`star`,`color`,`lang`,`age`,`gender`,`isOnline`,`firstName`,`location`,`role`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CamsViewData value) {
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
        stmt.bindLong(5, value.getPhotoId());
        stmt.bindLong(6, value.getStar());
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        if (value.getLang() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLang());
        }
        stmt.bindLong(9, value.getAge());
        if (value.getGender() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGender());
        }
        // The boolean is stored as an integer, true as 1 and false as 0; the readers turn any
        // nonzero value back into true.
        final int _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocation());
        }
        // Role is stored in the converter's string form; a null result is written as SQL NULL.
        final String _tmp_1 = __roleConverter.fromRole(value.getRole());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfCamsViewData = new EntityDeletionOrUpdateAdapter<CamsViewData>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CamsViews` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CamsViewData value) {
        // Only the id is bound, so an object with stale other fields still deletes the current row
        // with that id.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCamsViewData = new EntityDeletionOrUpdateAdapter<CamsViewData>(__db) {
      @Override
      protected String createQuery() {
        // The id is bound twice, in SET (position 1) and in WHERE (position 15), with the same
        // value, so the matched row keeps its id. OR ABORT cancels the statement on a constraint
        // failure.
        return "UPDATE OR ABORT `CamsViews` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`photoId` = ?,`star` = ?,`color` = ?,`lang` = ?,`age` = ?,`gender` = ?,`isOnline` = ?,`firstName` = ?,`location` = ?,`role` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CamsViewData value) {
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
        stmt.bindLong(5, value.getPhotoId());
        stmt.bindLong(6, value.getStar());
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        if (value.getLang() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLang());
        }
        stmt.bindLong(9, value.getAge());
        if (value.getGender() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGender());
        }
        final int _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocation());
        }
        final String _tmp_1 = __roleConverter.fromRole(value.getRole());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // Feeds the WHERE clause; it must carry the same id as position 1 for the match to hit the
        // intended row.
        stmt.bindLong(15, value.getId());
      }
    };
    // No WHERE clause, so executing it empties the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CamsViews";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite assigns to the inserted or replacing row, obtained through
   * insertAndReturnId.
   */
  @Override
  public long insert(final CamsViewData camsView) {
    // Throws when called from inside a coroutine-based Room transaction, where this blocking write
    // must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCamsViewData.insertAndReturnId(camsView);
      // Marks the commit; if the adapter throws, this is skipped and endTransaction in finally
      // rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CamsViewData camsView) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is discarded; deleting an id that is not
      // stored is a silent no-op.
      __deletionAdapterOfCamsViewData.handle(camsView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CamsViewData camsView) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no stored row updates zero rows without error; the count from handle is
      // discarded.
      __updateAdapterOfCamsViewData.handle(camsView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final CamsViewData... camsViews) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCamsViewData.insert(camsViews);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the outer finally, so the statement
    // goes back to the pool even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of removed rows is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<CamsViewData>> observeAll() {
    // Columns are listed explicitly so the mapper below can read them by fixed index 0 to 13;
    // changing this order needs matching index changes.
    final String _sql = "SELECT `CamsViews`.`id` AS `id`, `CamsViews`.`login` AS `login`, `CamsViews`.`avatar64` AS `avatar64`, `CamsViews`.`avatar96` AS `avatar96`, `CamsViews`.`photoId` AS `photoId`, `CamsViews`.`star` AS `star`, `CamsViews`.`color` AS `color`, `CamsViews`.`lang` AS `lang`, `CamsViews`.`age` AS `age`, `CamsViews`.`gender` AS `gender`, `CamsViews`.`isOnline` AS `isOnline`, `CamsViews`.`firstName` AS `firstName`, `CamsViews`.`location` AS `location`, `CamsViews`.`role` AS `role` FROM CamsViews ORDER BY login";
    // No bind arguments; the same query object is reused on every re-run of the flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the query outside a transaction; the table-name array is what Room watches to
    // decide when to re-run.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"CamsViews"}, new Callable<List<CamsViewData>>() {
      @Override
      public List<CamsViewData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<CamsViewData> _result = new ArrayList<CamsViewData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CamsViewData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpLogin;
            if (_cursor.isNull(1)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(1);
            }
            final String _tmpAvatar64;
            if (_cursor.isNull(2)) {
              _tmpAvatar64 = null;
            } else {
              _tmpAvatar64 = _cursor.getString(2);
            }
            final String _tmpAvatar96;
            if (_cursor.isNull(3)) {
              _tmpAvatar96 = null;
            } else {
              _tmpAvatar96 = _cursor.getString(3);
            }
            final int _tmpPhotoId;
            _tmpPhotoId = _cursor.getInt(4);
            final int _tmpStar;
            _tmpStar = _cursor.getInt(5);
            final String _tmpColor;
            if (_cursor.isNull(6)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(6);
            }
            final String _tmpLang;
            if (_cursor.isNull(7)) {
              _tmpLang = null;
            } else {
              _tmpLang = _cursor.getString(7);
            }
            final int _tmpAge;
            _tmpAge = _cursor.getInt(8);
            final String _tmpGender;
            if (_cursor.isNull(9)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(9);
            }
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(10);
            // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
            _tmpIsOnline = _tmp != 0;
            final String _tmpFirstName;
            if (_cursor.isNull(11)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(11);
            }
            final String _tmpLocation;
            if (_cursor.isNull(12)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(12);
            }
            final Role _tmpRole;
            final String _tmp_1;
            if (_cursor.isNull(13)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(13);
            }
            // The converter also receives null when the column is NULL, so its own null handling
            // decides the Role.
            _tmpRole = __roleConverter.toRole(_tmp_1);
            _item = new CamsViewData(_tmpId,_tmpLogin,_tmpAvatar64,_tmpAvatar96,_tmpPhotoId,_tmpStar,_tmpColor,_tmpLang,_tmpAge,_tmpGender,_tmpIsOnline,_tmpFirstName,_tmpLocation,_tmpRole);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<CamsViewData>> observeByLogin(final String login) {
    final String _sql = "SELECT * FROM CamsViews WHERE login LIKE '%' || ?|| '%' ORDER BY login";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (login == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, login);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"CamsViews"}, new Callable<List<CamsViewData>>() {
      @Override
      public List<CamsViewData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so each index is looked up by name once per run;
          // a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
          final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
          final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
          final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final List<CamsViewData> _result = new ArrayList<CamsViewData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CamsViewData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final String _tmpAvatar64;
            if (_cursor.isNull(_cursorIndexOfAvatar64)) {
              _tmpAvatar64 = null;
            } else {
              _tmpAvatar64 = _cursor.getString(_cursorIndexOfAvatar64);
            }
            final String _tmpAvatar96;
            if (_cursor.isNull(_cursorIndexOfAvatar96)) {
              _tmpAvatar96 = null;
            } else {
              _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
            }
            final int _tmpPhotoId;
            _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
            final int _tmpStar;
            _tmpStar = _cursor.getInt(_cursorIndexOfStar);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpLang;
            if (_cursor.isNull(_cursorIndexOfLang)) {
              _tmpLang = null;
            } else {
              _tmpLang = _cursor.getString(_cursorIndexOfLang);
            }
            final int _tmpAge;
            _tmpAge = _cursor.getInt(_cursorIndexOfAge);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline = _tmp != 0;
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final Role _tmpRole;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRole);
            }
            _tmpRole = __roleConverter.toRole(_tmp_1);
            _item = new CamsViewData(_tmpId,_tmpLogin,_tmpAvatar64,_tmpAvatar96,_tmpPhotoId,_tmpStar,_tmpColor,_tmpLang,_tmpAge,_tmpGender,_tmpIsOnline,_tmpFirstName,_tmpLocation,_tmpRole);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> observeByIds(final int... exactIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(id) FROM CamsViews WHERE id NOT IN(");
    final int _inputSize = exactIds.length;
    // Appends one comma-separated ? per element, so the SQL text depends on the array length and
    // is rebuilt on every call.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : exactIds) {
      // Binds in array order, widening each int to long; positions start at 1 to match the
      // placeholders.
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"CamsViews"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT returns a single row; the null branches keep the result null if no row or a NULL
          // value comes back.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Freed only when the Callable is collected, since each re-emission reuses the bound
        // query.
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
