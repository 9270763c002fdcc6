/*
 * Stores newest-photo records in the NewestPhotos table of a Room database and exposes them as a
 * LiveData list, most recent first. Each write method opens its own transaction, runs one prepared
 * adapter or shared statement, marks success and ends the transaction, so a throw rolls the write
 * back. The insertion adapter flattens a Newest and its nested Urls into sixteen positional
 * parameters, and observeAll rebuilds the same objects from a fixed column order, so the SQL
 * strings, bind indices and cursor indices must change together. Committed writes invalidate the
 * table, which makes the LiveData run its query again.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import pl.fenrira.core.models.MagnesProposals.Urls;
import pl.fenrira.core.models.UserPhoto.Newest;

/**
 * Room-backed store whose only state is the database handle and the statements prepared once in
 * the constructor and reused on every call.
 */
public final class NewestPhotoDaoImpl extends AbstractMessageDiffStore {
   private final RoomDatabase __db;
   /**
    * Writes whole rows with INSERT OR REPLACE; insert, insertAll and insertGetId all go through
    * it.
    */
   private final EntityInsertionAdapter __insertionAdapterOfNewest;
   /**
    * Matches rows by id alone; the other fields of the passed object play no part in the delete.
    */
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNewest;
   /**
    * Rewrites every column of the row whose id matches, binding seventeen parameters.
    */
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfNewest;
   /**
    * Statement behind clear; it is acquired and released around each use so one cached copy can be
    * shared.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteAllQuery;

   public NewestPhotoDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfNewest = new EntityInsertionAdapter<Newest>(__db) {
         protected String createQuery() {
            // OR REPLACE means a photo whose key already exists replaces the old row instead of
            // making the insert throw.
            return "INSERT OR REPLACE INTO `NewestPhotos` (`id`,`isVideo`,`userId`,`userLogin`,`photoId`,`city`,`age`,`gender`,`star`,`region`,`width`,`height`,`datetimeCreated`,`video`,`s800`,`s300`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Indices are 1-based and follow the column list: 1 id, 2 isVideo taken from getVideo, 13
         // datetimeCreated, 14 to 16 the three Urls strings; nullable strings get bindNull so
         // SQLite stores NULL.
         protected void bind(SupportSQLiteStatement stmt, Newest value) {
            stmt.bindLong(1, (long)value.getId());
            stmt.bindLong(2, (long)value.getVideo());
            stmt.bindLong(3, (long)value.getUserId());
            if (value.getUserLogin() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getUserLogin());
            }

            stmt.bindLong(5, (long)value.getPhotoId());
            if (value.getCity() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getCity());
            }

            stmt.bindLong(7, (long)value.getAge());
            if (value.getGender() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getGender());
            }

            stmt.bindLong(9, (long)value.getStar());
            stmt.bindLong(10, (long)value.getRegion());
            // Width and height are boxed, so a photo without dimensions is stored as NULL rather
            // than 0.
            if (value.getWidth() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindLong(11, (long)value.getWidth());
            }

            if (value.getHeight() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindLong(12, (long)value.getHeight());
            }

            stmt.bindLong(13, value.getDatetimeCreated());
            // The nested Urls is split into the video, s800 and s300 columns, and each link may be
            // null on its own.
            Urls _tmpurls = value.getUrls();
            if (_tmpurls.video == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, _tmpurls.video);
            }

            if (_tmpurls.s800 == null) {
               stmt.bindNull(15);
            } else {
               stmt.bindString(15, _tmpurls.s800);
            }

            if (_tmpurls.s300 == null) {
               stmt.bindNull(16);
            } else {
               stmt.bindString(16, _tmpurls.s300);
            }

         }
      };
      this.__deletionAdapterOfNewest = new EntityDeletionOrUpdateAdapter<Newest>(__db) {
         protected String createQuery() {
            return "DELETE FROM `NewestPhotos` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, Newest value) {
            stmt.bindLong(1, (long)value.getId());
         }
      };
      this.__updateAdapterOfNewest = new EntityDeletionOrUpdateAdapter<Newest>(__db) {
         protected String createQuery() {
            // OR ABORT makes a constraint violation abort the statement and throw, leaving the row
            // as it was.
            return "UPDATE OR ABORT `NewestPhotos` SET `id` = ?,`isVideo` = ?,`userId` = ?,`userLogin` = ?,`photoId` = ?,`city` = ?,`age` = ?,`gender` = ?,`star` = ?,`region` = ?,`width` = ?,`height` = ?,`datetimeCreated` = ?,`video` = ?,`s800` = ?,`s300` = ? WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement stmt, Newest value) {
            stmt.bindLong(1, (long)value.getId());
            stmt.bindLong(2, (long)value.getVideo());
            stmt.bindLong(3, (long)value.getUserId());
            if (value.getUserLogin() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getUserLogin());
            }

            stmt.bindLong(5, (long)value.getPhotoId());
            if (value.getCity() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getCity());
            }

            stmt.bindLong(7, (long)value.getAge());
            if (value.getGender() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getGender());
            }

            stmt.bindLong(9, (long)value.getStar());
            stmt.bindLong(10, (long)value.getRegion());
            if (value.getWidth() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindLong(11, (long)value.getWidth());
            }

            if (value.getHeight() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindLong(12, (long)value.getHeight());
            }

            stmt.bindLong(13, value.getDatetimeCreated());
            Urls _tmpurls = value.getUrls();
            if (_tmpurls.video == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, _tmpurls.video);
            }

            if (_tmpurls.s800 == null) {
               stmt.bindNull(15);
            } else {
               stmt.bindString(15, _tmpurls.s800);
            }

            if (_tmpurls.s300 == null) {
               stmt.bindNull(16);
            } else {
               stmt.bindString(16, _tmpurls.s300);
            }

            // Parameter 17 fills the WHERE clause with the same id, so the row is located by the
            // id the object already carries.
            stmt.bindLong(17, (long)value.getId());
         }
      };
      this.__preparedStmtOfDeleteAllQuery = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM NewestPhotos";
         }
      };
   }

   /**
    * Empty list: the database has to supply no type converters for this DAO.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public LiveData observeAll() {
      // The explicit column order fixes the cursor indices used below: the Urls columns are 0 to
      // 2, then id at 3 through datetimeCreated at 15. DESC ordering puts the newest photo at list
      // index 0. The query takes no arguments, hence 0.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `video`, `s800`, `s300`, `NewestPhotos`.`id` AS `id`, `NewestPhotos`.`isVideo` AS `isVideo`, `NewestPhotos`.`userId` AS `userId`, `NewestPhotos`.`userLogin` AS `userLogin`, `NewestPhotos`.`photoId` AS `photoId`, `NewestPhotos`.`city` AS `city`, `NewestPhotos`.`age` AS `age`, `NewestPhotos`.`gender` AS `gender`, `NewestPhotos`.`star` AS `star`, `NewestPhotos`.`region` AS `region`, `NewestPhotos`.`width` AS `width`, `NewestPhotos`.`height` AS `height`, `NewestPhotos`.`datetimeCreated` AS `datetimeCreated` FROM NewestPhotos ORDER BY datetimeCreated DESC", 0);
      // Only the NewestPhotos table is observed; when a write invalidates it while the LiveData is
      // active, the callable reruns and posts a fresh list, outside a transaction.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"NewestPhotos"}, false, new Callable<List<Newest>>() {
         public List<Newest> call() throws Exception {
            // Each run opens a new cursor on the same pooled query; no cancellation signal is
            // passed.
            Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            List _result;
            try {
               // Presized to the row count; an empty table yields an empty list, never null.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(3);
                  int _tmpIsVideo = _cursor.getInt(4);
                  int _tmpUserId = _cursor.getInt(5);
                  String _tmpUserLogin;
                  if (_cursor.isNull(6)) {
                     _tmpUserLogin = null;
                  } else {
                     _tmpUserLogin = _cursor.getString(6);
                  }

                  int _tmpPhotoId = _cursor.getInt(7);
                  String _tmpCity;
                  if (_cursor.isNull(8)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(8);
                  }

                  int _tmpAge = _cursor.getInt(9);
                  String _tmpGender;
                  if (_cursor.isNull(10)) {
                     _tmpGender = null;
                  } else {
                     _tmpGender = _cursor.getString(10);
                  }

                  int _tmpStar = _cursor.getInt(11);
                  int _tmpRegion = _cursor.getInt(12);
                  int _tmpWidth = _cursor.getInt(13);
                  int _tmpHeight = _cursor.getInt(14);
                  long _tmpDatetimeCreated = _cursor.getLong(15);
                  String _tmpVideo;
                  if (_cursor.isNull(0)) {
                     _tmpVideo = null;
                  } else {
                     _tmpVideo = _cursor.getString(0);
                  }

                  String _tmpS800;
                  if (_cursor.isNull(1)) {
                     _tmpS800 = null;
                  } else {
                     _tmpS800 = _cursor.getString(1);
                  }

                  String _tmpS300;
                  if (_cursor.isNull(2)) {
                     _tmpS300 = null;
                  } else {
                     _tmpS300 = _cursor.getString(2);
                  }

                  // Rebuilds the Urls from columns 0 to 2, mirroring how bind split it.
                  Urls _tmpUrls = new Urls(_tmpVideo, _tmpS800, _tmpS300);
                  // The constructor takes urls before datetimeCreated, unlike the column order.
                  _result.add(new Newest(_tmpId, _tmpIsVideo, _tmpUserId, _tmpUserLogin, _tmpPhotoId, _tmpCity, _tmpAge, _tmpGender, _tmpStar, _tmpRegion, _tmpWidth, _tmpHeight, _tmpUrls, _tmpDatetimeCreated));
               }
            } finally {
               // Closing in finally frees the cursor even when a read throws.
               _cursor.close();
            }

            return _result;
         }

         // The pooled query goes back to Room's pool only when this callable is garbage-collected,
         // because the LiveData may rerun it until then.
         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public void clear() {
      // Throws IllegalStateException when the thread carries a suspending Room transaction's
      // context without holding that transaction.
      this.__db.assertNotSuspendingTransaction();
      // Hands out the cached statement when it is free, or a new one otherwise; it must go back
      // through release.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllQuery.acquire();

      try {
         this.__db.beginTransaction();

         try {
            // Deletes every row; the affected count is discarded, and an empty table is a no-op.
            _stmt.executeUpdateDelete();
            // Reached only if the delete did not throw; without it endTransaction rolls the delete
            // back.
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         // Runs even if the transaction throws, so the shared statement is always returned.
         this.__preparedStmtOfDeleteAllQuery.release(_stmt);
      }

   }

   @Override
   public void insertAll(List messages) {
      this.__db.assertNotSuspendingTransaction();
      // One transaction covers the whole list: every item is written, or none are if any bind or
      // insert throws.
      this.__db.beginTransaction();

      try {
         // The adapter's bind treats each element as a Newest, so another type throws
         // ClassCastException and rolls the batch back; an empty list commits nothing.
         this.__insertionAdapterOfNewest.insert((Iterable)messages);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

  @Override
  public void insert(Object item) {
    // A single item gets the same replace-on-conflict write in its own transaction.
    insertAll(Collections.singletonList(item));
  }

  @Override
  public long insertGetId(Object item) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfNewest.insertAndReturnId((Newest) item);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(Object item) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Deletes the row with this item's id; a missing row is a silent no-op, and a non-Newest
      // item fails the cast before anything is committed.
      __deletionAdapterOfNewest.handle((Newest) item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
