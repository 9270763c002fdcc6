/*
 * Room data-access implementation for the GiftedStars table, mapping GiftedStar objects to rows
 * and back. Insert, update and delete bind an object's fields through adapters built once in the
 * constructor, and each runs in its own blocking transaction. findById reads one row synchronously
 * on the caller's thread, while getAll returns LiveData that Room's invalidation tracker refreshes
 * whenever GiftedStars changes. The accepted flag is stored as 1 or 0 and timestamp as a 64-bit
 * integer.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.models.GiftedStar;

@SuppressWarnings("unchecked")
public final class GiftedStarDaoImpl extends GiftedStarDao {
  /**
   * Database against which every statement and query here runs.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: a star whose id is already stored overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<GiftedStar> __insertionAdapterOfGiftedStar;

  /**
   * Deletes by id alone; the other fields of the object are not used.
   */
  private final EntityDeletionOrUpdateAdapter<GiftedStar> __deletionAdapterOfGiftedStar;

  /**
   * Rewrites every column of the row whose id equals the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<GiftedStar> __updateAdapterOfGiftedStar;

  public GiftedStarDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGiftedStar = new EntityInsertionAdapter<GiftedStar>(__db) {
      @Override
      protected String createQuery() {
        // The column order sets bind positions 1 to 8 in bind() below.
        return "INSERT OR REPLACE INTO `GiftedStars` (`id`,`receiverId`,`senderLogin`,`senderAvatar`,`notificationId`,`days`,`timestamp`,`accepted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GiftedStar value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReceiverId());
        if (value.getSenderLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSenderLogin());
        }
        if (value.getSenderAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderAvatar());
        }
        stmt.bindLong(5, value.getNotificationId());
        stmt.bindLong(6, value.getDays());
        stmt.bindLong(7, value.getTimestamp());
        // accepted is stored as 1 for true and 0 for false.
        final int _tmp = value.getAccepted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfGiftedStar = new EntityDeletionOrUpdateAdapter<GiftedStar>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `GiftedStars` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GiftedStar value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGiftedStar = new EntityDeletionOrUpdateAdapter<GiftedStar>(__db) {
      @Override
      protected String createQuery() {
        // id is bound in SET and again in WHERE (position 9) with the same value, so the row keeps
        // its id; OR ABORT cancels the statement on a constraint failure.
        return "UPDATE OR ABORT `GiftedStars` SET `id` = ?,`receiverId` = ?,`senderLogin` = ?,`senderAvatar` = ?,`notificationId` = ?,`days` = ?,`timestamp` = ?,`accepted` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GiftedStar value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReceiverId());
        if (value.getSenderLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSenderLogin());
        }
        if (value.getSenderAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderAvatar());
        }
        stmt.bindLong(5, value.getNotificationId());
        stmt.bindLong(6, value.getDays());
        stmt.bindLong(7, value.getTimestamp());
        final int _tmp = value.getAccepted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Must be the same id as position 1 for the WHERE match.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public void insert(final GiftedStar giftedStar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses insert rather than insertAndReturnId, so the row id is not reported; if the adapter
      // throws, the transaction rolls back.
      __insertionAdapterOfGiftedStar.insert(giftedStar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GiftedStar giftedStar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no stored row deletes nothing and raises no error.
      __deletionAdapterOfGiftedStar.handle(giftedStar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GiftedStar giftedStar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero rows change if no row has this id; the count is discarded.
      __updateAdapterOfGiftedStar.handle(giftedStar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GiftedStar findById(final int id) {
    final String _sql = "SELECT * FROM GiftedStars WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * has no fixed column order, so indices are resolved by name; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfSenderLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "senderLogin");
      final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAvatar");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "accepted");
      final GiftedStar _result;
      // Only the first row is read; id is the key the delete and update adapters match on, so at
      // most one row is expected.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpReceiverId;
        _tmpReceiverId = _cursor.getInt(_cursorIndexOfReceiverId);
        final String _tmpSenderLogin;
        if (_cursor.isNull(_cursorIndexOfSenderLogin)) {
          _tmpSenderLogin = null;
        } else {
          _tmpSenderLogin = _cursor.getString(_cursorIndexOfSenderLogin);
        }
        final String _tmpSenderAvatar;
        if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
          _tmpSenderAvatar = null;
        } else {
          _tmpSenderAvatar = _cursor.getString(_cursorIndexOfSenderAvatar);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        final long _tmpTimestamp;
        // Read as long to keep timestamp's full 64-bit range.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpAccepted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAccepted);
        // Nonzero reads as true, matching the 1 or 0 written by the adapters.
        _tmpAccepted = _tmp != 0;
        _result = new GiftedStar(_tmpId,_tmpReceiverId,_tmpSenderLogin,_tmpSenderAvatar,_tmpNotificationId,_tmpDays,_tmpTimestamp,_tmpAccepted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both are freed at once because this query runs only once, unlike the reused query in
      // getAll.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GiftedStar>> getAll() {
    // The explicit column list lets the mapper read by fixed index 0 to 7; reordering it needs the
    // indices changed too.
    final String _sql = "SELECT `GiftedStars`.`id` AS `id`, `GiftedStars`.`receiverId` AS `receiverId`, `GiftedStars`.`senderLogin` AS `senderLogin`, `GiftedStars`.`senderAvatar` AS `senderAvatar`, `GiftedStars`.`notificationId` AS `notificationId`, `GiftedStars`.`days` AS `days`, `GiftedStars`.`timestamp` AS `timestamp`, `GiftedStars`.`accepted` AS `accepted` FROM GiftedStars";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the query outside a transaction; the table-name array is what the tracker
    // watches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GiftedStars"}, false, new Callable<List<GiftedStar>>() {
      @Override
      public List<GiftedStar> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table gives an empty list, not null.
          final List<GiftedStar> _result = new ArrayList<GiftedStar>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GiftedStar _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final int _tmpReceiverId;
            _tmpReceiverId = _cursor.getInt(1);
            final String _tmpSenderLogin;
            if (_cursor.isNull(2)) {
              _tmpSenderLogin = null;
            } else {
              _tmpSenderLogin = _cursor.getString(2);
            }
            final String _tmpSenderAvatar;
            if (_cursor.isNull(3)) {
              _tmpSenderAvatar = null;
            } else {
              _tmpSenderAvatar = _cursor.getString(3);
            }
            final int _tmpNotificationId;
            _tmpNotificationId = _cursor.getInt(4);
            final int _tmpDays;
            _tmpDays = _cursor.getInt(5);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(6);
            final boolean _tmpAccepted;
            final int _tmp;
            _tmp = _cursor.getInt(7);
            _tmpAccepted = _tmp != 0;
            _item = new GiftedStar(_tmpId,_tmpReceiverId,_tmpSenderLogin,_tmpSenderAvatar,_tmpNotificationId,_tmpDays,_tmpTimestamp,_tmpAccepted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is garbage-collected, because every refresh of the
        // LiveData reuses this query.
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
