/*
 * Implements the contact store on a Room database table named contactentity, where each method
 * builds or reuses its SQL, binds arguments by position and runs it. The suspending writes go
 * through CoroutinesRoom inside a transaction that commits only when the statement completes,
 * while getPageIds, setOnlineFor, setOnlineExcept and onIdsLoaded block the caller's thread.
 * getById and observeAll pass columns to ContactRecord in the same 24-column order the insert
 * adapter binds, so the column list, bind indexes and constructor arguments must change together.
 */
package app.contacts;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import model.ContactRecord;

/**
 * Every method runs its SQL against the one RoomDatabase passed to the constructor, and the
 * adapter fields below are built once there and shared by all calls on this instance.
 */
public final class ContactDaoImpl implements ContactDao {
   private final RoomDatabase database;
   /**
    * Binds a ContactRecord into the 24-column INSERT OR REPLACE, so writing a record whose key
    * already exists replaces that row instead of failing; insert and insertAll both go through it.
    */
   private final EntityInsertionAdapter insertAdapter;
   /**
    * Shared statement that sets isOnline for a single id; setOnlineFor and setOnlineExcept build
    * their own multi-id statements rather than using it.
    */
   private final SharedSQLiteStatement updateOnlineAdapter;
   /**
    * Shared statement that resets newMessages to 0 for a single id.
    */
   private final SharedSQLiteStatement updateNewMessagesAdapter;
   /**
    * Shared statement that deletes the one row with a given id; deleteByIds builds its own IN
    * statement for lists.
    */
   private final SharedSQLiteStatement deleteByIdAdapter;
   /**
    * Used by deleteByState, which binds the state at placeholder 1 and releases the statement
    * after the transaction ends.
    */
   private final SharedSQLiteStatement deleteByStateAdapter;
   /**
    * Shared statement with no placeholders that empties the whole table.
    */
   private final SharedSQLiteStatement deleteAllAdapter;


   /**
    * Nothing is queried here: each SharedSQLiteStatement compiles its SQL on first acquire and
    * then hands the cached statement back whenever it is not already in use.
    */
   public ContactDaoImpl(final RoomDatabase __db) {
      this.database = __db;
      this.insertAdapter = new EntityInsertionAdapter(__db) {
         @Override
         protected String createQuery() {
            // Placeholder n is filled from column n of this list by the binder below, so adding a
            // column means adding a name, a placeholder and a bind at the same position, and the
            // readers in getById and observeAll must follow.
            return "INSERT OR REPLACE INTO `ContactEntity` (`id`,`userId`,`userLogin`,`av64`,`av96`,`star`,`gender`,`isOnline`,`datetimeLast`,`allMessages`,`newMessages`,`inRelationship`,`exists`,`userDecision`,`userDecisionSubtype`,`myDecision`,`myDecisionSubtype`,`datetimeTipLast`,`tipValue`,`messageText`,`messageType`,`messageLabel`,`datetimeMessageLast`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object value) {
            // Bridges the untyped adapter callback to the typed binder; a value that is not a
            // ContactRecord fails with ClassCastException.
            this.bind(statement, (ContactRecord) value);
         }

         // Nullable strings are bound as SQL NULL because bindString does not accept null, and
         // ints are widened to long because integer binds are 64-bit.
         protected void bind(SupportSQLiteStatement statement, ContactRecord value) {
            statement.bindLong(1, (long) value.getId());
            statement.bindLong(2, (long) value.getUserId());
            if (value.getUserLogin() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getUserLogin());
            }

            if (value.getAv64() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getAv64());
            }

            if (value.getAv96() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getAv96());
            }

            statement.bindLong(6, (long) value.getStar());
            if (value.getGender() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.getGender());
            }

            // Booleans are stored as 1 or 0, with the one flag variable reused for isOnline,
            // inRelationship and exists; the readers treat any nonzero value as true.
            int flag = value.isOnline() ? 1 : 0;
            statement.bindLong(8, (long) flag);
            statement.bindLong(9, value.getDatetimeLast());
            statement.bindLong(10, (long) value.getAllMessages());
            statement.bindLong(11, (long) value.getNewMessages());
            flag = value.isInRelationship() ? 1 : 0;
            statement.bindLong(12, (long) flag);
            flag = value.isExists() ? 1 : 0;
            statement.bindLong(13, (long) flag);
            if (value.getUserDecision() == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, value.getUserDecision());
            }

            statement.bindLong(15, (long) value.getUserDecisionSubtype());
            if (value.getMyDecision() == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, value.getMyDecision());
            }

            statement.bindLong(17, (long) value.getMyDecisionSubtype());
            statement.bindLong(18, value.getDatetimeTipLast());
            statement.bindLong(19, (long) value.getTipValue());
            if (value.getMessageText() == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, value.getMessageText());
            }

            if (value.getMessageType() == null) {
               statement.bindNull(21);
            } else {
               statement.bindString(21, value.getMessageType());
            }

            if (value.getMessageLabel() == null) {
               statement.bindNull(22);
            } else {
               statement.bindString(22, value.getMessageLabel());
            }

            statement.bindLong(23, value.getDatetimeMessageLast());
            // state is the column that countByState, deleteByState, updateStates and the
            // observeAll filter work on.
            statement.bindLong(24, (long) value.getState());
         }
      };
      this.updateOnlineAdapter = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE contactentity SET isOnline = ? WHERE id = ?";
         }
      };
      this.updateNewMessagesAdapter = new SharedSQLiteStatement(__db) {
          @Override
          public String createQuery() {
              return "UPDATE contactentity SET newMessages = 0 WHERE id = ?";
          }
      };
      this.deleteByIdAdapter = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM contactentity WHERE id = ?";
         }
      };
      this.deleteByStateAdapter = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM contactentity WHERE state = ?";
         }
      };
      this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM contactentity";
         }
      };

   }

   /**
    * Returns the shared immutable empty list from Collections, so adding to the result throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.emptyList();
   }

   /**
    * The returned Object is the Unit result or the coroutine suspension marker; true sends the
    * callable to Room's transaction dispatcher.
    */
   @Override
   public Object insertAll(List<ContactRecord> contacts, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            ContactDaoImpl.this.database.beginTransaction();

            Unit _result;
            try {
               // All records go in inside one transaction, so if any insert throws,
               // setTransactionSuccessful is skipped and none of the batch is committed.
               ContactDaoImpl.this.insertAdapter.insert(contacts);
               ContactDaoImpl.this.database.setTransactionSuccessful();
               _result = Unit.INSTANCE;
            } finally {
               // endTransaction commits only when setTransactionSuccessful ran; otherwise it rolls
               // back and the exception passes on to the awaiting coroutine. The same pattern
               // closes every write below.
               ContactDaoImpl.this.database.endTransaction();
            }

            return _result;
         }
      }, $completion);
   }

   /**
    * Blocking read on the caller's thread: assertNotSuspendingTransaction throws if it is called
    * from inside a suspending Room transaction.
    */
   @Override
   public List getPageIds(int limit) {
      // There is no ORDER BY, so which ids come back is up to SQLite; limit 3 on ten rows gives
      // three ids, and a negative limit means no upper bound.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM contactentity LIMIT ?", 1);
      _statement.bindLong(1, (long) limit);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal) null);

      List _list;
      try {
         List _result = new ArrayList(_cursor.getCount());

         // moveToNext from the position before the first row visits each row once; an empty table
         // gives an empty list.
         while (_cursor.moveToNext()) {
            Integer _item = null;
            // A NULL id becomes a null element rather than being skipped, so the list has one
            // entry per row.
            if (!_cursor.isNull(0)) {
               _item = _cursor.getInt(0);
            }

            _result.add(_item);
         }

         _list = _result;
      } finally {
         // Closing the cursor and releasing the pooled query in finally returns the
         // RoomSQLiteQuery to its pool even when reading throws; it must not be touched after
         // release.
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   @Override
   public Object deleteByIds(List<Integer> ids, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("DELETE FROM contactentity WHERE id IN (");
            // One placeholder per id: ids [3, 9] give DELETE FROM contactentity WHERE id IN (?,?)
            // with 3 bound at 1 and 9 at 2.
            StringUtil.appendPlaceholders(_stringBuilder, ids.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            // Compiled fresh on every call because the SQL text depends on how many ids there are;
            // very long lists can exceed SQLite's limit on bound parameters and fail here.
            SupportSQLiteStatement _stmt = ContactDaoImpl.this.database.compileStatement(_sql);
            int _argIndex = 1;
            // The placeholders and this loop advance together, so index k + 1 holds the k-th id.
            for (Integer _item : ids) {
               // A null id is bound as NULL, which matches no row because a comparison with NULL
               // is never true.
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long) _item);
               }

               ++_argIndex;
            }

            ContactDaoImpl.this.database.beginTransaction();

            Unit _result;
            try {
               _stmt.executeUpdateDelete();
               ContactDaoImpl.this.database.setTransactionSuccessful();
               _result = Unit.INSTANCE;
            } finally {
               ContactDaoImpl.this.database.endTransaction();
            }

            return _result;
         }
      }, $completion);
   }

   @Override
   public void setOnlineExcept(int[] ids, boolean isOnline) {
      // Same caller-thread rule as getPageIds; the update runs synchronously and returns once its
      // transaction ends.
      this.database.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("UPDATE contactentity SET isOnline = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" WHERE id NOT IN (");
      // Placeholder 1 carries the flag and ids start at 2: ids [4, 7] give WHERE id NOT IN (?,?)
      // with 4 at 2 and 7 at 3, so every row except 4 and 7 gets the flag. SQLite reads an empty
      // NOT IN () as true, so an empty array updates every row.
      StringUtil.appendPlaceholders(_stringBuilder, ids.length);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      int _argIndex = 1;
      // The flag is written as 1 or 0 to match the insert adapter's encoding of isOnline.
      _stmt.bindLong(_argIndex, isOnline ? 1L : 0L);
      _argIndex = 2;

      for (int _item : ids) {
         _stmt.bindLong(_argIndex, (long) _item);
         ++_argIndex;
      }

      // The single update still runs in a transaction so it is applied as one unit and rolled back
      // if it throws.
      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void setOnlineFor(int[] ids, boolean isOnline) {
      this.database.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("UPDATE contactentity SET isOnline = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" WHERE id IN (");
      // Mirror of setOnlineExcept with IN: ids [4, 7] touch only rows 4 and 7, and an empty array,
      // read by SQLite as IN (), matches no row.
      StringUtil.appendPlaceholders(_stringBuilder, ids.length);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isOnline ? 1L : 0L);
      _argIndex = 2;

      for (int _item : ids) {
         _stmt.bindLong(_argIndex, (long) _item);
         ++_argIndex;
      }

      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Uses the shared delete statement instead of compiling a new one, since its SQL never changes.
    */
   @Override
   public Object deleteByState(int state, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = ContactDaoImpl.this.deleteByStateAdapter.acquire();
            _stmt.bindLong(1, (long) state);

            Unit _result;
            try {
               // The transaction is nested inside the try whose finally releases the statement, so
               // the statement returns to the adapter whether the delete commits or throws.
               ContactDaoImpl.this.database.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  ContactDaoImpl.this.database.setTransactionSuccessful();
                  _result = Unit.INSTANCE;
               } finally {
                  ContactDaoImpl.this.database.endTransaction();
               }
            } finally {
               ContactDaoImpl.this.deleteByStateAdapter.release(_stmt);
            }

            return _result;
         }
      }, $completion);
   }

   @Override
   public Object updateStates(int[] ids, int state, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("UPDATE contactentity SET state = ");
            _stringBuilder.append("?");
            _stringBuilder.append(" WHERE id IN (");
            // State goes to placeholder 1 and ids start at 2. For example, ids [2, 5] with state 3
            // set state to 3 on rows 2 and 5 only, and ids not in the table are ignored.
            StringUtil.appendPlaceholders(_stringBuilder, ids.length);
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            SupportSQLiteStatement _stmt = ContactDaoImpl.this.database.compileStatement(_sql);
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) state);
            _argIndex = 2;

            for (int _item : ids) {
               _stmt.bindLong(_argIndex, (long) _item);
               ++_argIndex;
            }

            ContactDaoImpl.this.database.beginTransaction();

            Unit _result;
            try {
               _stmt.executeUpdateDelete();
               ContactDaoImpl.this.database.setTransactionSuccessful();
               _result = Unit.INSTANCE;
            } finally {
               ContactDaoImpl.this.database.endTransaction();
            }

            return _result;
         }
      }, $completion);
   }

   /**
    * Single-record form of insertAll; through INSERT OR REPLACE an existing row with the same key
    * is overwritten.
    */
   @Override
   public Object insert(ContactRecord contact, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            ContactDaoImpl.this.database.beginTransaction();

            Unit _result;
            try {
               ContactDaoImpl.this.insertAdapter.insert(contact);
               ContactDaoImpl.this.database.setTransactionSuccessful();
               _result = Unit.INSTANCE;
            } finally {
               ContactDaoImpl.this.database.endTransaction();
            }

            return _result;
         }
      }, $completion);
   }

   @Override
   public Object countByState(int state, Continuation<? super Integer> $completion) {
      // The query is acquired and bound on the caller's thread before suspending, and released
      // inside the callable after the cursor is read.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM contactentity WHERE state = ?", 1);
      _statement.bindLong(1, (long) state);
      // Lets cancelling the calling coroutine abort the running query.
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // false means a plain read that needs no transaction, so Room runs it on its query
      // dispatcher.
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Integer>() {
         @Override
         public Integer call() {
            Cursor _cursor = DBUtil.query(ContactDaoImpl.this.database, _statement, false, _cancellationSignal);

            Integer _value;
            try {
               Integer _result = null;
                // COUNT(*) always yields one row, so the count is returned even when it is 0; for
                // example, three rows with state 2 give 3 for countByState(2).
                if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                    _result = _cursor.getInt(0);
                }

                _value = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _value;
         }
      }, $completion);
   }

    /**
     * Runs on the caller's thread and wraps IdNotifier's notifyIds, given this DAO and the ids, in
     * a transaction that commits only if notifyIds returns without throwing.
     */
    @Override
    public void onIdsLoaded(int ...ids) {
        database.beginTransaction();
        try {
            IdNotifier.INSTANCE.notifyIds(this, ids);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object getById(int id, Continuation<? super ContactRecord> $completion) {
      // LIMIT 1 reads at most one row; when no row has the id, the result is null.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contactentity WHERE id = ? LIMIT 1", 1);
      _statement.bindLong(1, (long) id);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<ContactRecord>() {
         @Override
         public ContactRecord call() {
            Cursor _cursor = DBUtil.query(ContactDaoImpl.this.database, _statement, false, _cancellationSignal);

            ContactRecord _result;
            try {
               // Columns are found by name because SELECT * leaves their order to the table; a
               // missing column throws IllegalArgumentException before any row is read.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
               int _cursorIndexOfUserLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "userLogin");
               int _cursorIndexOfAv64 = CursorUtil.getColumnIndexOrThrow(_cursor, "av64");
               int _cursorIndexOfAv96 = CursorUtil.getColumnIndexOrThrow(_cursor, "av96");
               int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
               int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
               int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
               int _cursorIndexOfDatetimeLast = CursorUtil.getColumnIndexOrThrow(_cursor, "datetimeLast");
               int _cursorIndexOfAllMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessages");
               int _cursorIndexOfNewMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "newMessages");
               int _cursorIndexOfInRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "inRelationship");
               int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
               int _cursorIndexOfUserDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "userDecision");
               int _cursorIndexOfUserDecisionSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "userDecisionSubtype");
               int _cursorIndexOfMyDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "myDecision");
               int _cursorIndexOfMyDecisionSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "myDecisionSubtype");
               int _cursorIndexOfDatetimeTipLast = CursorUtil.getColumnIndexOrThrow(_cursor, "datetimeTipLast");
               int _cursorIndexOfTipValue = CursorUtil.getColumnIndexOrThrow(_cursor, "tipValue");
               int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
               int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
               int _cursorIndexOfMessageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabel");
               int _cursorIndexOfDatetimeMessageLast = CursorUtil.getColumnIndexOrThrow(_cursor, "datetimeMessageLast");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");

               // moveToFirst returns false on an empty result, which leads to the null return
               // below.
               if (_cursor.moveToFirst()) {
                   int tmpId = _cursor.getInt(_cursorIndexOfId);
                   int tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String tmpUserLogin;
                  if (!_cursor.isNull(_cursorIndexOfUserLogin)) {
                     tmpUserLogin = _cursor.getString(_cursorIndexOfUserLogin);
                  } else {
                     tmpUserLogin = null;
                  }

                  String tmpAv64;
                  if (!_cursor.isNull(_cursorIndexOfAv64)) {
                     tmpAv64 = _cursor.getString(_cursorIndexOfAv64);
                  } else {
                     tmpAv64 = null;
                  }

                  String tmpAv96;
                  if (!_cursor.isNull(_cursorIndexOfAv96)) {
                     tmpAv96 = _cursor.getString(_cursorIndexOfAv96);
                  } else {
                     tmpAv96 = null;
                  }

                   int tmpStar = _cursor.getInt(_cursorIndexOfStar);
                  String tmpGender;
                  if (!_cursor.isNull(_cursorIndexOfGender)) {
                     tmpGender = _cursor.getString(_cursorIndexOfGender);
                  } else {
                     tmpGender = null;
                  }

                  // Any nonzero stored value reads back as true, matching the 1 or 0 the insert
                  // adapter writes.
                  boolean tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                   long tmpDatetimeLast = _cursor.getLong(_cursorIndexOfDatetimeLast);
                   int tmpAllMessages = _cursor.getInt(_cursorIndexOfAllMessages);
                   int tmpNewMessages = _cursor.getInt(_cursorIndexOfNewMessages);
                  boolean tmpInRelationship = _cursor.getInt(_cursorIndexOfInRelationship) != 0;
                  boolean tmpExists = _cursor.getInt(_cursorIndexOfExists) != 0;
                  String tmpUserDecision;
                  if (_cursor.isNull(_cursorIndexOfUserDecision)) {
                     tmpUserDecision = null;
                  } else {
                     tmpUserDecision = _cursor.getString(_cursorIndexOfUserDecision);
                  }

                   int tmpUserDecisionSubtype = _cursor.getInt(_cursorIndexOfUserDecisionSubtype);
                  String tmpMyDecision;
                  if (_cursor.isNull(_cursorIndexOfMyDecision)) {
                     tmpMyDecision = null;
                  } else {
                     tmpMyDecision = _cursor.getString(_cursorIndexOfMyDecision);
                  }

                   int tmpMyDecisionSubtype = _cursor.getInt(_cursorIndexOfMyDecisionSubtype);
                   long tmpDatetimeTipLast = _cursor.getLong(_cursorIndexOfDatetimeTipLast);
                   int tmpTipValue = _cursor.getInt(_cursorIndexOfTipValue);
                  String tmpMessageText;
                  if (_cursor.isNull(_cursorIndexOfMessageText)) {
                     tmpMessageText = null;
                  } else {
                     tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
                  }

                  String tmpMessageType;
                  if (_cursor.isNull(_cursorIndexOfMessageType)) {
                     tmpMessageType = null;
                  } else {
                     tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
                  }

                  String tmpMessageLabel;
                  if (_cursor.isNull(_cursorIndexOfMessageLabel)) {
                     tmpMessageLabel = null;
                  } else {
                     tmpMessageLabel = _cursor.getString(_cursorIndexOfMessageLabel);
                  }

                   long tmpDatetimeMessageLast = _cursor.getLong(_cursorIndexOfDatetimeMessageLast);
                   int tmpState = _cursor.getInt(_cursorIndexOfState);
                  _result = new ContactRecord(
                          tmpId, tmpUserId, tmpUserLogin, tmpAv64, tmpAv96, tmpStar, tmpGender, tmpIsOnline, tmpDatetimeLast,
                          tmpAllMessages, tmpNewMessages, tmpInRelationship, tmpExists, tmpUserDecision, tmpUserDecisionSubtype,
                          tmpMyDecision, tmpMyDecisionSubtype, tmpDatetimeTipLast, tmpTipValue, tmpMessageText,
                          tmpMessageType, tmpMessageLabel, tmpDatetimeMessageLast, tmpState
                  );
               } else {
                  _result = null;
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, $completion);
   }

   @Override
   public Flow observeAll() {
      // Every column is selected under an alias in insert-adapter order, which lets the loop below
      // read by fixed positions 0 to 23 instead of looking names up.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `contactentity`.`id` AS `id`, `contactentity`.`userId` AS `userId`, `contactentity`.`userLogin` AS `userLogin`, `contactentity`.`av64` AS `av64`, `contactentity`.`av96` AS `av96`, `contactentity`.`star` AS `star`, `contactentity`.`gender` AS `gender`, `contactentity`.`isOnline` AS `isOnline`, `contactentity`.`datetimeLast` AS `datetimeLast`, `contactentity`.`allMessages` AS `allMessages`, `contactentity`.`newMessages` AS `newMessages`, `contactentity`.`inRelationship` AS `inRelationship`, `contactentity`.`exists` AS `exists`, `contactentity`.`userDecision` AS `userDecision`, `contactentity`.`userDecisionSubtype` AS `userDecisionSubtype`, `contactentity`.`myDecision` AS `myDecision`, `contactentity`.`myDecisionSubtype` AS `myDecisionSubtype`, `contactentity`.`datetimeTipLast` AS `datetimeTipLast`, `contactentity`.`tipValue` AS `tipValue`, `contactentity`.`messageText` AS `messageText`, `contactentity`.`messageType` AS `messageType`, `contactentity`.`messageLabel` AS `messageLabel`, `contactentity`.`datetimeMessageLast` AS `datetimeMessageLast`, `contactentity`.`state` AS `state` FROM contactentity WHERE state <> 1", 0);
      // createFlow watches the contactentity table: each committed write to it reruns the callable
      // and emits a fresh list, so a collector gets the whole filtered table again after every
      // change, not a diff.
      return CoroutinesRoom.createFlow(this.database, false, new String[]{"contactentity"}, new Callable<List>() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(ContactDaoImpl.this.database, _statement, false, (CancellationSignal) null);

            List _list;
            try {
               // A new list sized to the row count is built on each run; no matching rows give an
               // empty list, not null.
               List _result = new ArrayList(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  int tmpId = _cursor.getInt(0);
                  int tmpUserId = _cursor.getInt(1);
                  String tmpUserLogin;
                  if (_cursor.isNull(2)) {
                     tmpUserLogin = null;
                  } else {
                     tmpUserLogin = _cursor.getString(2);
                  }

                  String tmpAv64;
                  if (_cursor.isNull(3)) {
                     tmpAv64 = null;
                  } else {
                     tmpAv64 = _cursor.getString(3);
                  }

                  String tmpAv96;
                  if (_cursor.isNull(4)) {
                     tmpAv96 = null;
                  } else {
                     tmpAv96 = _cursor.getString(4);
                  }

                  int tmpStar = _cursor.getInt(5);
                  String tmpGender;
                  if (_cursor.isNull(6)) {
                     tmpGender = null;
                  } else {
                     tmpGender = _cursor.getString(6);
                  }

                  boolean tmpIsOnline = _cursor.getInt(7) != 0;
                  long tmpDatetimeLast = _cursor.getLong(8);
                  int tmpAllMessages = _cursor.getInt(9);
                  int tmpNewMessages = _cursor.getInt(10);
                  boolean tmpInRelationship = _cursor.getInt(11) != 0;
                  boolean tmpExists = _cursor.getInt(12) != 0;
                  String tmpUserDecision;
                  if (_cursor.isNull(13)) {
                     tmpUserDecision = null;
                  } else {
                     tmpUserDecision = _cursor.getString(13);
                  }

                  int tmpUserDecisionSubtype = _cursor.getInt(14);
                  String tmpMyDecision;
                  if (_cursor.isNull(15)) {
                     tmpMyDecision = null;
                  } else {
                     tmpMyDecision = _cursor.getString(15);
                  }

                  int tmpMyDecisionSubtype = _cursor.getInt(16);
                  long tmpDatetimeTipLast = _cursor.getLong(17);
                  int tmpTipValue = _cursor.getInt(18);
                  String tmpMessageText;
                  if (_cursor.isNull(19)) {
                     tmpMessageText = null;
                  } else {
                     tmpMessageText = _cursor.getString(19);
                  }

                  String tmpMessageType;
                  if (_cursor.isNull(20)) {
                     tmpMessageType = null;
                  } else {
                     tmpMessageType = _cursor.getString(20);
                  }

                  String tmpMessageLabel;
                  if (_cursor.isNull(21)) {
                     tmpMessageLabel = null;
                  } else {
                     tmpMessageLabel = _cursor.getString(21);
                  }

                  long tmpDatetimeMessageLast = _cursor.getLong(22);
                  int tmpState = _cursor.getInt(23);
                  // Constructor arguments follow the same 24-column order as the insert binder.
                  ContactRecord _item = new ContactRecord(tmpId, tmpUserId, tmpUserLogin, tmpAv64, tmpAv96, tmpStar, tmpGender, tmpIsOnline, tmpDatetimeLast, tmpAllMessages, tmpNewMessages, tmpInRelationship, tmpExists, tmpUserDecision, tmpUserDecisionSubtype, tmpMyDecision, tmpMyDecisionSubtype, tmpDatetimeTipLast, tmpTipValue, tmpMessageText, tmpMessageType, tmpMessageLabel, tmpDatetimeMessageLast, tmpState);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               // Only the cursor is closed on each run, because each later emission reruns the
               // same bound query.
               _cursor.close();
            }

            return _list;
         }

         @Override
         protected void finalize() {
            // The shared query is released only when the garbage collector finalizes this
            // callable, since every run of the flow needs it.
            _statement.release();
         }
      });
   }
}
