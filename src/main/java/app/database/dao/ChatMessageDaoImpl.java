/*
 * Persists chat messages in the CamsMessages SQLite table through Room and exposes them as a
 * coroutine Flow. The constructor builds prepared SQL adapters on the shared database, each
 * binding a ChatMessage2's eight fields to positional parameters, with the type turned into text
 * by the shared converter. insert, deleteByUserId and clear each run one write inside its own
 * transaction on the caller's thread, while observeAll re-reads the whole table, ordered by id,
 * whenever Room reports that the table changed.
 */
package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.database.converters.ChatMessageTypeConverter;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.ChatMessageType;

@SuppressWarnings("unchecked")
public final class ChatMessageDaoImpl extends ChatMessageDao {
  /**
   * Shared Room database; every adapter and statement below is built on it, and each write method
   * opens its transaction here.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Insert adapter using INSERT OR REPLACE: a row whose id already exists is deleted and replaced
   * by the new values.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfChatMessage2;

  /**
   * Insert adapter using INSERT OR IGNORE, the one insert() calls: a message whose id already
   * exists leaves the stored row untouched.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfChatMessage2_1;

  /**
   * Delete adapter matching on id alone, so only the primary key of the passed message matters.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfChatMessage2;

  /**
   * Update adapter whose WHERE clause reuses the message's own id, so it rewrites an existing row
   * without moving it to another id.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfChatMessage2;

  /**
   * Reusable compiled statements; Room hands one out through acquire and takes it back through
   * release.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  /**
   * Converts ChatMessageType to and from the text stored in the type column; one instance serves
   * both binding and reading.
   */
  private final ChatMessageTypeConverter __chatMessageTypeConverter = new ChatMessageTypeConverter();

  public ChatMessageDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage2 = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `CamsMessages` (`id`,`userId`,`userLogin`,`userAvatar`,`body`,`giftId`,`draft`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        // Room passes entities as Object; the cast routes them to the typed overload below, and
        // any value that is not a ChatMessage2 throws ClassCastException.
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatMessage2 value) {
        // Parameter positions follow the column list in createQuery: 1 is id, 8 is type.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Nullable text columns get an explicit NULL binding instead of a string value.
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        // giftId is a boxed Integer; null becomes SQL NULL, otherwise it is stored as a long.
        if (value.getGiftId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getGiftId());
        }
        // SQLite has no boolean type, so draft is stored as 1 for true and 0 for false.
        stmt.bindLong(7, value.getDraft() ? 1L : 0L);
        // The converter may return null, which is then stored as NULL in the type column.
        final String _tmp = __chatMessageTypeConverter.fromChatMessageType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
      }
    };
    this.__insertionAdapterOfChatMessage2_1 = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `CamsMessages` (`id`,`userId`,`userLogin`,`userAvatar`,`body`,`giftId`,`draft`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatMessage2 value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getGiftId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getGiftId());
        }
        stmt.bindLong(7, value.getDraft() ? 1L : 0L);
        final String _tmp = __chatMessageTypeConverter.fromChatMessageType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
      }
    };
    this.__deletionAdapterOfChatMessage2 = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CamsMessages` WHERE `id` = ?";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatMessage2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChatMessage2 = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort this statement and surface as an
        // exception rather than silently skipping the row.
        return "UPDATE OR ABORT `CamsMessages` SET `id` = ?,`userId` = ?,`userLogin` = ?,`userAvatar` = ?,`body` = ?,`giftId` = ?,`draft` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatMessage2 value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getGiftId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getGiftId());
        }
        stmt.bindLong(7, value.getDraft() ? 1L : 0L);
        final String _tmp = __chatMessageTypeConverter.fromChatMessageType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        // The ninth parameter feeds the WHERE clause with the same id as parameter 1, so the key
        // stays as it was; for id 42, the row with id 42 is rewritten and keeps 42.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CamsMessages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CamsMessages WHERE userId = ?";
        return _query;
      }
    };
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ChatMessage2 model) {
    // Room's check that this blocking call is not made inside a suspending transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the INSERT OR IGNORE adapter; when a row with the same id already exists the insert
      // is skipped and Room returns -1 instead of a row id.
      long _result = __insertionAdapterOfChatMessage2_1.insertAndReturnId(model);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserId(int userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding so the userId is written into the instance this
    // call holds until release.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    // The transaction sits inside the try whose finally releases the statement, so the statement
    // goes back to the pool even when the delete throws.
    try {
      __db.beginTransaction();
      try {
        // Removes every message whose userId matches; zero matches is not an error and simply
        // deletes nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transact, release order as deleteByUserId, with nothing to bind.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes all rows of CamsMessages in one statement.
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
  public kotlinx.coroutines.flow.Flow observeAll() {
    final String _sql = "SELECT `CamsMessages`.`id` AS `id`, `CamsMessages`.`userId` AS `userId`, `CamsMessages`.`userLogin` AS `userLogin`, `CamsMessages`.`userAvatar` AS `userAvatar`, `CamsMessages`.`body` AS `body`, `CamsMessages`.`giftId` AS `giftId`, `CamsMessages`.`draft` AS `draft`, `CamsMessages`.`type` AS `type` FROM CamsMessages ORDER BY id ASC";
    // Zero bind arguments, since the query has no placeholders.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the Callable each time the CamsMessages table is invalidated and emits a fresh
    // list; false means the read is not wrapped in a transaction.
    return androidx.room.CoroutinesRoom.createFlow(__db, false, new String[] {"CamsMessages"}, new Callable<List<ChatMessage2>>() {
      @Override
      public List<ChatMessage2> call() {
        // The cursor is closed in the finally below, so an exception while mapping rows still
        // releases it.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are selected with explicit aliases, so their positions are fixed.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfUserId = 1;
          final int _cursorIndexOfUserLogin = 2;
          final int _cursorIndexOfUserAvatar = 3;
          final int _cursorIndexOfBody = 4;
          final int _cursorIndexOfGiftId = 5;
          final int _cursorIndexOfDraft = 6;
          final int _cursorIndexOfType = 7;
          // Presized to the row count so the list does not grow while it fills.
          final List<ChatMessage2> _result = new ArrayList<ChatMessage2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessage2 _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUserLogin;
            if (_cursor.isNull(_cursorIndexOfUserLogin)) {
              _tmpUserLogin = null;
            } else {
              _tmpUserLogin = _cursor.getString(_cursorIndexOfUserLogin);
            }
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final Integer _tmpGiftId;
            // Checked with isNull first because getInt cannot express a missing value, and giftId
            // must stay null when absent.
            if (_cursor.isNull(_cursorIndexOfGiftId)) {
              _tmpGiftId = null;
            } else {
              _tmpGiftId = _cursor.getInt(_cursorIndexOfGiftId);
            }
            final boolean _tmpDraft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDraft);
            // Any nonzero stored value reads as true, so 1 maps to true and 0 to false, matching
            // the binding above.
            _tmpDraft = _tmp != 0;
            final ChatMessageType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            // A NULL type column reaches the converter as null; what comes back then depends on
            // the converter.
            _tmpType = __chatMessageTypeConverter.toChatMessageType(_tmp_1);
            // Constructor arguments follow the same column order used when binding.
            _item = new ChatMessage2(_tmpId,_tmpUserId,_tmpUserLogin,_tmpUserAvatar,_tmpBody,_tmpGiftId,_tmpDraft,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is returned to Room's pool only when this Callable is garbage
        // collected, because the flow may run it again on every change.
        _statement.release();
      }
    });
  }
}
