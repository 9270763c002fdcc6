/*
 * Keeps payment results together with a local processing state in the PaymentResults table. Writes
 * go through one insertion adapter using INSERT OR REPLACE, where an id of 0 is turned into NULL
 * so SQLite picks the key, and insertResultAndGetId hands back the id that was assigned. The
 * nested PaymentResult is flattened into paymentId, receiverId, status and amount columns, and
 * both Flow queries rebuild it: observeAll reads fixed column positions, while observeByPaymentId
 * looks columns up by name. Both Flows query again after any committed write to the table.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.database.converters.PaymentStatusConverter;
import pl.fenrira.core.models.PaymentResult;
import pl.fenrira.core.models.PaymentStatus;
import pl.fenrira.core.models.StatefulPaymentResult;

/**
 * Room-backed payment store; its state is the database handle, the prepared statements and one
 * status converter.
 */
public final class PaymentDaoImpl extends PaymentDaoBase {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfStatefulPaymentResult;
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatefulPaymentResult;
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfStatefulPaymentResult;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAllQuery;
   /**
    * Maps PaymentStatus to and from the text stored in paymentStatus; a null string is stored as
    * NULL.
    */
   private final PaymentStatusConverter __paymentStatusConverter = new PaymentStatusConverter();

   public PaymentDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfStatefulPaymentResult = new EntityInsertionAdapter<StatefulPaymentResult>(__db) {
         protected String createQuery() {
            // nullif(?, 0): an id of 0 binds as NULL, so SQLite assigns a new key; any other id,
            // say 7, is stored as given and replaces an existing row 7.
            return "INSERT OR REPLACE INTO `PaymentResults` (`id`,`paymentStatus`,`paymentId`,`receiverId`,`status`,`amount`) VALUES (nullif(?, 0),?,?,?,?,?)";
         }

         protected void bind(SupportSQLiteStatement stmt, StatefulPaymentResult value) {
            stmt.bindLong(1, (long)value.getId());
            String _tmp = __paymentStatusConverter.fromPaymentStatus(value.getPaymentStatus());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }

            PaymentResult _tmpresult = value.getResult();
            stmt.bindLong(3, (long)_tmpresult.getPaymentId());
            stmt.bindLong(4, (long)_tmpresult.getReceiverId());
            // status is a boolean, stored as 1 for true and 0 for false.
            int _tmp_1 = _tmpresult.getStatus() ? 1 : 0;
            stmt.bindLong(5, (long)_tmp_1);
            stmt.bindLong(6, (long)_tmpresult.getAmount());
         }
      };
      this.__deletionAdapterOfStatefulPaymentResult = new EntityDeletionOrUpdateAdapter<StatefulPaymentResult>(__db) {
         protected String createQuery() {
            // Matches on id alone.
            return "DELETE FROM `PaymentResults` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, StatefulPaymentResult value) {
            stmt.bindLong(1, (long)value.getId());
         }
      };
      this.__updateAdapterOfStatefulPaymentResult = new EntityDeletionOrUpdateAdapter<StatefulPaymentResult>(__db) {
         protected String createQuery() {
            // Parameter 7 repeats the id for the WHERE match.
            return "UPDATE OR ABORT `PaymentResults` SET `id` = ?,`paymentStatus` = ?,`paymentId` = ?,`receiverId` = ?,`status` = ?,`amount` = ? WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, StatefulPaymentResult value) {
            stmt.bindLong(1, (long)value.getId());
            String _tmp = __paymentStatusConverter.fromPaymentStatus(value.getPaymentStatus());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }

            PaymentResult _tmpresult = value.getResult();
            stmt.bindLong(3, (long)_tmpresult.getPaymentId());
            stmt.bindLong(4, (long)_tmpresult.getReceiverId());
            int _tmp_1 = _tmpresult.getStatus() ? 1 : 0;
            stmt.bindLong(5, (long)_tmp_1);
            stmt.bindLong(6, (long)_tmpresult.getAmount());
            stmt.bindLong(7, (long)value.getId());
         }
      };
      this.__preparedStmtOfDeleteAllQuery = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM PaymentResults";
         }
      };
   }

   /**
    * Empty list: the converter this DAO uses is created in its own field, not supplied by the
    * database.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public long insertResultAndGetId(StatefulPaymentResult paymentResult) {
      // Rejects calls made from a suspending transaction's context by a thread that does not hold
      // that transaction.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _result;
      try {
         // Returns the row id of the new row; when the id was 0, this is the key SQLite just
         // generated.
         _result = this.__insertionAdapterOfStatefulPaymentResult.insertAndReturnId(paymentResult);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   @Override
   public void insertResult(StatefulPaymentResult paymentResult) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Same write without returning the id; it commits only if the insert does not throw.
         this.__insertionAdapterOfStatefulPaymentResult.insert(paymentResult);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public Flow<List<StatefulPaymentResult>> observeAll() {
      // No ORDER BY, so list order is whatever SQLite returns. Columns 0 to 3 feed PaymentResult,
      // 4 is id and 5 paymentStatus.
      final String _sql = "SELECT `paymentId`, `receiverId`, `status`, `amount`, `PaymentResults`.`id` AS `id`, `PaymentResults`.`paymentStatus` AS `paymentStatus` FROM PaymentResults";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // The Flow runs the callable when collected and again after every commit that touches
      // PaymentResults.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"PaymentResults"}, new Callable<List<StatefulPaymentResult>>() {
         public List<StatefulPaymentResult> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            List _result;
            try {
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(4);
                  String _tmp;
                  if (_cursor.isNull(5)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(5);
                  }

                  // A NULL column reaches the converter as null, and the converter decides the
                  // resulting status.
                  PaymentStatus _tmpPaymentStatus = __paymentStatusConverter.toPaymentStatus(_tmp);
                  int _tmpPaymentId = _cursor.getInt(0);
                  int _tmpReceiverId = _cursor.getInt(1);
                  // Any nonzero value reads as true.
                  boolean _tmpStatus = _cursor.getInt(2) != 0;
                  int _tmpAmount = _cursor.getInt(3);
                  PaymentResult _tmpResult = new PaymentResult(_tmpPaymentId, _tmpReceiverId, _tmpStatus, _tmpAmount);
                  // Pairs the rebuilt PaymentResult with its row id and local status.
                  StatefulPaymentResult _item = new StatefulPaymentResult(_tmpId, _tmpResult, _tmpPaymentStatus);
                  _result.add(_item);
               }

               return _result;
            } finally {
               _cursor.close();
            }
         }

         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Flow<StatefulPaymentResult> observeByPaymentId(int paymentId) {
      // SELECT * fixes no column order in this code, so indices are looked up by name below.
      final String _sql = "SELECT * FROM PaymentResults WHERE paymentId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The payment id is bound once here, and every rerun of the Flow uses that value.
      _statement.bindLong(_argIndex, (long)paymentId);
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"PaymentResults"}, new Callable<StatefulPaymentResult>() {
         public StatefulPaymentResult call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            StatefulPaymentResult _output;
            try {
               // Throws IllegalArgumentException if a column is missing, rather than reading a
               // wrong index.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentStatus");
               int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentId");
               int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
               int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
               StatefulPaymentResult _result;
               // Only the first matching row is used: further results with the same paymentId are
               // ignored, and with no match the Flow emits null.
               if (_cursor.moveToFirst()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfPaymentStatus)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfPaymentStatus);
                  }

                  PaymentStatus _tmpPaymentStatus = __paymentStatusConverter.toPaymentStatus(_tmp);
                  int _tmpPaymentId = _cursor.getInt(_cursorIndexOfPaymentId);
                  int _tmpReceiverId = _cursor.getInt(_cursorIndexOfReceiverId);
                  boolean _tmpStatus = _cursor.getInt(_cursorIndexOfStatus) != 0;
                  int _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
                  PaymentResult _tmpResult = new PaymentResult(_tmpPaymentId, _tmpReceiverId, _tmpStatus, _tmpAmount);
                  _result = new StatefulPaymentResult(_tmpId, _tmpResult, _tmpPaymentStatus);
               } else {
                  _result = null;
               }

               _output = _result;
            } finally {
               // Closed even when a read or the converter throws.
               _cursor.close();
            }

            return _output;
         }

         // The pooled query goes back to Room's pool only when this callable is garbage-collected,
         // because the Flow may rerun it until then.
         protected void finalize() {
            _statement.release();
         }
      });
   }
}
