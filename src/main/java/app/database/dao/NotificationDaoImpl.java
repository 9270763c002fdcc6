/*
 * Persists NotificationData rows in the Notifications table and streams them as a Kotlin Flow,
 * newest first. Type, actions and values are turned into strings by three converter instances held
 * in fields, and the embedded user is flattened into four user_ columns; load reverses both steps
 * for each row. Deletes and updates find a row by datetime and type together. Each write runs in
 * its own transaction, and each committed change to the table makes the Flow query again.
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
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.database.converters.NotificationActionsConverter;
import pl.fenrira.core.database.converters.NotificationTypeConverter;
import pl.fenrira.core.database.converters.NotificationValuesConverter;
import pl.fenrira.core.models.BaseUser;
import pl.fenrira.core.models.NotificationData;
import pl.fenrira.core.models.NotificationType;

/**
 * Room-backed notification store; its state is the database handle, the statements prepared in the
 * constructor and the converter instances.
 */
public final class NotificationDaoImpl extends NotificationDaoBase {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfNotificationData;
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationData;
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationData;
   private final SharedSQLiteStatement __preparedStmtOfClear;
   /**
    * Type is converted on insert, delete, update and read, and delete and update match on the
    * converted string, so stored rows match only while the converter keeps producing the same text
    * for a type.
    */
   private final NotificationTypeConverter __notificationTypeConverter = new NotificationTypeConverter();
   private final NotificationActionsConverter __notificationActionsConverter = new NotificationActionsConverter();
   private final NotificationValuesConverter __notificationValuesConverter = new NotificationValuesConverter();

   public NotificationDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfNotificationData = new EntityInsertionAdapter<NotificationData>(__db) {
         protected String createQuery() {
            // Any row that collides on a unique key is replaced rather than rejected.
            return "INSERT OR REPLACE INTO `Notifications` (`datetime`,`type`,`body`,`actions`,`values`,`isNew`,`user_id`,`user_login`,`user_avatar`,`user_star`) VALUES (?,?,?,?,?,?,?,?,?,?)";
         }

         protected void bind(SupportSQLiteStatement stmt, NotificationData value) {
            stmt.bindLong(1, value.getDatetime());
            // The converter's string is what gets stored and later matched on; a null result is
            // stored as NULL.
            String _tmp = __notificationTypeConverter.fromNotificationType(value.getType());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }

            if (value.getBody() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getBody());
            }

            // Each list is stored as one text column produced by its converter; a null result
            // becomes NULL.
            String _tmp_1 = __notificationActionsConverter.fromNotificationActions(value.getActions());
            if (_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, _tmp_1);
            }

            String _tmp_2 = __notificationValuesConverter.fromNotificationValues(value.getValues());
            if (_tmp_2 == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, _tmp_2);
            }

            // SQLite has no boolean type, so isNew is stored as 1 or 0.
            stmt.bindLong(6, (long)(value.isNew() ? 1 : 0));
            // The user is flattened into user_id, user_login, user_avatar and user_star; login and
            // avatar may be NULL, while id and star are always written as numbers.
            BaseUser _tmpuser = value.getUser();
            stmt.bindLong(7, (long)_tmpuser.getId());
            if (_tmpuser.getLogin() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, _tmpuser.getLogin());
            }

            if (_tmpuser.getAvatar() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, _tmpuser.getAvatar());
            }

            stmt.bindLong(10, (long)_tmpuser.getStar());
         }
      };
      this.__deletionAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
         protected String createQuery() {
            // Deleting one notification removes every row with the same datetime and type,
            // whatever its body or user.
            return "DELETE FROM `Notifications` WHERE `datetime` = ? AND `type` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, NotificationData value) {
            stmt.bindLong(1, value.getDatetime());
            String _tmp = __notificationTypeConverter.fromNotificationType(value.getType());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }

         }
      };
      this.__updateAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
         protected String createQuery() {
            // Twelve parameters: ten SET values, then datetime and type again for the WHERE match.
            return "UPDATE OR ABORT `Notifications` SET `datetime` = ?,`type` = ?,`body` = ?,`actions` = ?,`values` = ?,`isNew` = ?,`user_id` = ?,`user_login` = ?,`user_avatar` = ?,`user_star` = ? WHERE `datetime` = ? AND `type` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, NotificationData value) {
            stmt.bindLong(1, value.getDatetime());
            String _tmp = __notificationTypeConverter.fromNotificationType(value.getType());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }

            if (value.getBody() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getBody());
            }

            String _tmp_1 = __notificationActionsConverter.fromNotificationActions(value.getActions());
            if (_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, _tmp_1);
            }

            String _tmp_2 = __notificationValuesConverter.fromNotificationValues(value.getValues());
            if (_tmp_2 == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, _tmp_2);
            }

            stmt.bindLong(6, (long)(value.isNew() ? 1 : 0));
            BaseUser _tmpuser = value.getUser();
            stmt.bindLong(7, (long)_tmpuser.getId());
            if (_tmpuser.getLogin() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, _tmpuser.getLogin());
            }

            if (_tmpuser.getAvatar() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, _tmpuser.getAvatar());
            }

            stmt.bindLong(10, (long)_tmpuser.getStar());
            // Parameters 11 and 12 repeat the datetime and type bound in SET, so the row is
            // located by the key values the object holds.
            stmt.bindLong(11, value.getDatetime());
            String _tmp_3 = __notificationTypeConverter.fromNotificationType(value.getType());
            if (_tmp_3 == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, _tmp_3);
            }

         }
      };
      this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM Notifications";
         }
      };
   }

   /**
    * Reports no converters for the database to supply; this DAO creates its own converter
    * instances in its fields.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void clear() {
      // Same guard as the other writes: rejects a thread holding a suspending transaction's
      // context but not the transaction itself.
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();

      try {
         this.__db.beginTransaction();

         try {
            // Removes all notifications; collectors of load receive an empty list after the
            // commit.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         // Returned even when the transaction throws.
         this.__preparedStmtOfClear.release(_stmt);
      }

   }

   @Override
   public void insertAll(List<NotificationData> messages) {
      this.__db.assertNotSuspendingTransaction();
      // The whole list is written in one transaction, all or nothing.
      this.__db.beginTransaction();

      try {
         // When two elements share a unique key, the later one replaces the earlier, since they
         // are inserted in list order.
         this.__insertionAdapterOfNotificationData.insert((Iterable)messages);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void delete(NotificationData message) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Binds datetime and type and runs the DELETE; no match leaves the table unchanged.
         this.__deletionAdapterOfNotificationData.handle(message);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public Flow<List<NotificationData>> load() {
      // Column positions: 0 to 3 are the user fields, 4 datetime, 5 type, 6 body, 7 actions, 8
      // values, 9 isNew; the reads below depend on these fixed indices.
      final String _sql = "SELECT `user_id`, `user_login`, `user_avatar`, `user_star`, `Notifications`.`datetime` AS `datetime`, `Notifications`.`type` AS `type`, `Notifications`.`body` AS `body`, `Notifications`.`actions` AS `actions`, `Notifications`.`values` AS `values`, `Notifications`.`isNew` AS `isNew` FROM Notifications ORDER BY datetime DESC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // The Flow runs the callable when collected and again after every commit that touches
      // Notifications; false means no transaction wraps the query.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"Notifications"}, new Callable<List<NotificationData>>() {
         public List<NotificationData> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            List _result;
            try {
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpDatetime = _cursor.getLong(4);
                  String _tmp;
                  if (_cursor.isNull(5)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(5);
                  }

                  // The converter receives null when the column is NULL and decides the resulting
                  // type.
                  NotificationType _tmpType = __notificationTypeConverter.toNotificationType(_tmp);
                  String _tmpBody;
                  if (_cursor.isNull(6)) {
                     _tmpBody = null;
                  } else {
                     _tmpBody = _cursor.getString(6);
                  }

                  String _tmp_1;
                  if (_cursor.isNull(7)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = _cursor.getString(7);
                  }

                  // As with type, a NULL column reaches the converter as null.
                  List _tmpActions = __notificationActionsConverter.toNotificationActions(_tmp_1);
                  String _tmp_2;
                  if (_cursor.isNull(8)) {
                     _tmp_2 = null;
                  } else {
                     _tmp_2 = _cursor.getString(8);
                  }

                  List _tmpValues = __notificationValuesConverter.toNotificationValues(_tmp_2);
                  // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false.
                  boolean _tmpIsNew = _cursor.getInt(9) != 0;
                  int _tmpId = _cursor.getInt(0);
                  String _tmpLogin;
                  if (_cursor.isNull(1)) {
                     _tmpLogin = null;
                  } else {
                     _tmpLogin = _cursor.getString(1);
                  }

                  String _tmpAvatar;
                  if (_cursor.isNull(2)) {
                     _tmpAvatar = null;
                  } else {
                     _tmpAvatar = _cursor.getString(2);
                  }

                  int _tmpStar = _cursor.getInt(3);
                  // Rebuilds the embedded user from columns 0 to 3 before the notification that
                  // holds it.
                  BaseUser _tmpUser = new BaseUser(_tmpId, _tmpLogin, _tmpAvatar, _tmpStar);
                  NotificationData _item = new NotificationData(_tmpDatetime, _tmpType, _tmpBody, _tmpActions, _tmpValues, _tmpUser, _tmpIsNew);
                  _result.add(_item);
               }

               // Returning inside try still lets the finally close the cursor.
               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The pooled query goes back to Room's pool only when this callable is garbage-collected,
         // because the Flow may rerun it until then.
         protected void finalize() {
            _statement.release();
         }
      });
   }
}
