/*
 * Stores and reads rows of the UsersViews table through Room, one UserViewData per row, spread
 * over 23 columns. Two converters turn the viewer type and the role into stored strings and back.
 * The thumbnail is spread over the width, height and url columns. Write adapters and one shared
 * DELETE are built once in the constructor and reused by every call, while reads acquire pooled
 * RoomSQLiteQuery objects that must be released after use. Blocking writers wrap their statement
 * in their own transaction, suspending methods hand a Callable to CoroutinesRoom, and the two
 * observe methods return LiveData that re-queries whenever UsersViews changes.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.database.converters.ViewerConverter;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserViewData;
import pl.fenrira.core.models.Viewer;

/**
 * Implements the abstract ViewerStore operations against UsersViews. Every field is final and set
 * in the constructor, so the same adapters and statements are reused by each call.
 */
public final class UserViewDaoImpl extends ViewerStore {
   /**
    * Turns a Viewer into the string kept in the viewer column and back again. Both directions are
    * used, for binding arguments and for reading rows, so they must stay consistent with each
    * other.
    */
   private final ViewerConverter typeConverter = new ViewerConverter();

   /**
    * Turns the role value into the string stored in the role column and back again.
    */
   private final RoleConverter roleConverter = new RoleConverter();

   /**
    * The database every statement is compiled against; its transactions and invalidation tracker
    * are used below.
    */
   private final RoomDatabase database;

   /**
    * Writes whole UserViewData rows with INSERT OR REPLACE, so an insert that collides with an
    * existing unique key overwrites that row instead of failing.
    */
   private final EntityInsertionAdapter insertionAdapter;
   /**
    * Deletes the single row matched by id, viewer and datetime, all three taken from the given
    * object.
    */
   private final EntityDeletionOrUpdateAdapter deletionAdapter;
   /**
    * Rewrites every column of the row matched by id, viewer and datetime.
    */
   private final EntityDeletionOrUpdateAdapter updateAdapter;
   /**
    * A reusable DELETE for all rows of one viewer. Each use must acquire it and then release it.
    */
   private final SharedSQLiteStatement deleteByViewerStatement;

   /**
    * Builds each adapter and the shared statement once, tied to the given database.
    */
   public UserViewDaoImpl(RoomDatabase database) {
      this.database = database;

      this.insertionAdapter = new EntityInsertionAdapter<UserViewData>(database) {
         @Override
         protected String createQuery() {
            // The order of these 23 columns fixes the bind indexes below: viewerId is 1 and url is
            // 23. Adding or reordering a column means renumbering every bind call that follows.
            return "INSERT OR REPLACE INTO `UsersViews` (`viewerId`,`datetime`,`count`,`isHidden`,`viewer`,`exists`,`id`,`login`,`avatar64`,`avatar96`,`photoId`,`star`,`color`,`lang`,`age`,`gender`,`isOnline`,`firstName`,`location`,`role`,`width`,`height`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, UserViewData value) {
            // Numeric fields are bound directly. Booleans are stored as 1 or 0, and the readers
            // turn them back with != 0.
            stmt.bindLong(1, value.getViewerId());
            stmt.bindLong(2, value.getDatetime());
            stmt.bindLong(3, (long) value.getCount());
            stmt.bindLong(4, (long) (value.isHidden() ? 1 : 0));
            // A null from the converter is stored as SQL NULL rather than passed to bindString,
            // which does not accept null.
            String tmp = typeConverter.viewerToType(value.getType());
            if (tmp == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, tmp);
            }

            // Same 1 or 0 encoding as isHidden above.
            stmt.bindLong(6, (long) (value.getExists() ? 1 : 0));
            stmt.bindLong(7, (long) value.getId());
            // Every nullable string column below follows this pattern: null becomes SQL NULL, and
            // anything else is bound as text.
            if (value.getLogin() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getLogin());
            }

            if (value.getAvatar64() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.getAvatar64());
            }

            if (value.getAvatar96() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getAvatar96());
            }

            // photoId, star and age are primitive ints, so they are widened to long with no null
            // check.
            stmt.bindLong(11, (long) value.getPhotoId());
            stmt.bindLong(12, (long) value.getStar());
            if (value.getColor() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getColor());
            }

            if (value.getLang() == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, value.getLang());
            }

            stmt.bindLong(15, (long) value.getAge());
            if (value.getGender() == null) {
               stmt.bindNull(16);
            } else {
               stmt.bindString(16, value.getGender());
            }

            stmt.bindLong(17, (long) (value.isOnline() ? 1 : 0));
            if (value.getFirstName() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.getFirstName());
            }

            if (value.getLocation() == null) {
               stmt.bindNull(19);
            } else {
               stmt.bindString(19, value.getLocation());
            }

            // The role goes through its converter the same way as the viewer type, with null
            // stored as NULL.
            String _tmp = roleConverter.fromRole(value.getRole());
            if (_tmp == null) {
               stmt.bindNull(20);
            } else {
               stmt.bindString(20, _tmp);
            }

            // The thumbnail is flattened into width, height and url. A missing thumbnail writes
            // NULL to all three, which is the exact case the readers map back to a null Thumbnail.
            Thumbnail _tmpThumbnail = value.getThumbnail();
            if (_tmpThumbnail != null) {
               // Width and height are boxed, so each is checked for null before being unboxed with
               // intValue.
               if (_tmpThumbnail.getWidth() == null) {
                  stmt.bindNull(21);
               } else {
                  stmt.bindLong(21, (long) _tmpThumbnail.getWidth().intValue());
               }

               if (_tmpThumbnail.getHeight() == null) {
                  stmt.bindNull(22);
               } else {
                  stmt.bindLong(22, (long) _tmpThumbnail.getHeight().intValue());
               }

               if (_tmpThumbnail.getUrl() == null) {
                  stmt.bindNull(23);
               } else {
                  stmt.bindString(23, _tmpThumbnail.getUrl());
               }
            } else {
               stmt.bindNull(21);
               stmt.bindNull(22);
               stmt.bindNull(23);
            }

         }
      };
      // Rows are matched on id, viewer and datetime together, so a delete needs all three values
      // from the object and not only the id.
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserViewData>(database) {
         @Override
         protected String createQuery() {
            return "DELETE FROM `UsersViews` WHERE `id` = ? AND `viewer` = ? AND `datetime` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, UserViewData value) {
            // The viewer is converted the same way as on insert; a different string here would
            // make the WHERE clause match nothing.
            stmt.bindLong(1, (long) value.getId());
            String tmp = typeConverter.viewerToType(value.getType());
            if (tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, tmp);
            }

            stmt.bindLong(3, value.getDatetime());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserViewData>(database) {
         @Override
         protected String createQuery() {
            // UPDATE OR ABORT stops the statement on a constraint conflict instead of replacing
            // rows. SET uses bind indexes 1 to 23, and WHERE uses 24 to 26.
            return "UPDATE OR ABORT `UsersViews` SET `viewerId` = ?,`datetime` = ?,`count` = ?,`isHidden` = ?,`viewer` = ?,`exists` = ?,`id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`photoId` = ?,`star` = ?,`color` = ?,`lang` = ?,`age` = ?,`gender` = ?,`isOnline` = ?,`firstName` = ?,`location` = ?,`role` = ?,`width` = ?,`height` = ?,`url` = ? WHERE `id` = ? AND `viewer` = ? AND `datetime` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, UserViewData value) {
            // Indexes 1 to 23 repeat the insertion binding, column for column.
            stmt.bindLong(1, value.getViewerId());
            stmt.bindLong(2, value.getDatetime());
            stmt.bindLong(3, (long) value.getCount());
            stmt.bindLong(4, (long) (value.isHidden() ? 1 : 0));
            String tmp = typeConverter.viewerToType(value.getType());
            if (tmp == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, tmp);
            }

            stmt.bindLong(6, (long) (value.getExists() ? 1 : 0));
            stmt.bindLong(7, (long) value.getId());
            if (value.getLogin() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getLogin());
            }

            if (value.getAvatar64() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.getAvatar64());
            }

            if (value.getAvatar96() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getAvatar96());
            }

            stmt.bindLong(11, (long) value.getPhotoId());
            stmt.bindLong(12, (long) value.getStar());
            if (value.getColor() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getColor());
            }

            if (value.getLang() == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, value.getLang());
            }

            stmt.bindLong(15, (long) value.getAge());
            if (value.getGender() == null) {
               stmt.bindNull(16);
            } else {
               stmt.bindString(16, value.getGender());
            }

            stmt.bindLong(17, (long) (value.isOnline() ? 1 : 0));
            if (value.getFirstName() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.getFirstName());
            }

            if (value.getLocation() == null) {
               stmt.bindNull(19);
            } else {
               stmt.bindString(19, value.getLocation());
            }

            String _tmp = roleConverter.fromRole(value.getRole());
            if (_tmp == null) {
               stmt.bindNull(20);
            } else {
               stmt.bindString(20, _tmp);
            }

            Thumbnail _tmpThumbnail = value.getThumbnail();
            if (_tmpThumbnail != null) {
               if (_tmpThumbnail.getWidth() == null) {
                  stmt.bindNull(21);
               } else {
                  stmt.bindLong(21, (long) _tmpThumbnail.getWidth().intValue());
               }

               if (_tmpThumbnail.getHeight() == null) {
                  stmt.bindNull(22);
               } else {
                  stmt.bindLong(22, (long) _tmpThumbnail.getHeight().intValue());
               }

               if (_tmpThumbnail.getUrl() == null) {
                  stmt.bindNull(23);
               } else {
                  stmt.bindString(23, _tmpThumbnail.getUrl());
               }
            } else {
               stmt.bindNull(21);
               stmt.bindNull(22);
               stmt.bindNull(23);
            }

            // The WHERE keys come from the same object as the new values. Id, viewer and datetime
            // are therefore written back unchanged, and this update cannot move a row to a new
            // key.
            stmt.bindLong(24, (long) value.getId());
            String _tmp_1 = typeConverter.viewerToType(value.getType());
            if (_tmp_1 == null) {
               stmt.bindNull(25);
            } else {
               stmt.bindString(25, _tmp_1);
            }

            stmt.bindLong(26, value.getDatetime());
         }
      };
      // Built once and shared; acquire hands out its compiled statement while no other caller
      // holds it.
      this.deleteByViewerStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The single argument is the converted viewer string, and every row with that value is
            // removed.
            return "DELETE FROM UsersViews WHERE viewer = ?";
         }
      };
   }

   /**
    * Returns the shared immutable empty list from Collections, so callers must not add to it.
    */
   public static List emptyViewList() {
      return Collections.emptyList();
   }

   /**
    * Counts rows for one viewer as a suspending call. false means no transaction. The cancellation
    * signal lets a cancelled coroutine interrupt the running query.
    */
   @Override
   public Object loadViewer(final Viewer viewer, Continuation continuation) {
      // The query comes from a pool and is released in the finally below once the cursor is read.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM UsersViews WHERE viewer = ?", 1);
      // Converted exactly as on insert, so the string compares equal to the stored viewer value.
      String _tmp = this.typeConverter.viewerToType(viewer);
      if (_tmp == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, _tmp);
      }

      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
         @Override
         public Integer call() {
            Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
            try {
               Integer _result = null;
               // COUNT(*) without GROUP BY yields one row, so the null result is only a guard.
               // With three matching rows the cursor holds 3, and the caller resumes with 3.
               if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                  _result = _cursor.getInt(0);
               }
               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, continuation);
   }

   /**
    * Reads ids of the newest rows, newest first, blocking the calling thread.
    */
   @Override
   public List getPageIds(int limit) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM UsersViews ORDER BY datetime DESC LIMIT ?", 1);
      // With limit 20 and 50 rows, the ids of the 20 rows with the highest datetime come back. A
      // negative limit means no upper bound in SQLite.
      _statement.bindLong(1, (long) limit);
      // Room's guard against running this blocking call from within a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal) null);

      List _result;
      try {
         // The row count sizes the list up front, so adding rows does not grow the list.
         _result = new ArrayList(_cursor.getCount());
         while (_cursor.moveToNext()) {
            Integer _item;
            // A NULL id is kept as a null element rather than skipped, so the list has one entry
            // per row.
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
               _item = _cursor.getInt(0);
            }

            _result.add(_item);
         }
      } finally {
         // The cursor and the pooled query are both given back even if reading throws.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Sets isOnline to the given flag on every row whose id is not in the array, inside its own
    * transaction.
    */
   @Override
   public void storeIds(int[] integers, boolean isOnline) {
      this.database.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("UPDATE UsersViews SET ");
      _stringBuilder.append("isOnline");
      _stringBuilder.append(" = ");
      _stringBuilder.append("?");
      // Adds one placeholder per id. With {5, 9} the SQL ends in NOT IN (?,?): the flag binds to
      // index 1, and 5 and 9 bind to indexes 2 and 3.
      _stringBuilder.append(" WHERE id NOT IN (");
      // An empty array gives NOT IN (), which SQLite treats as true, so every row is updated. The
      // array length plus one must stay within SQLite's limit on bound parameters.
      StringUtil.appendPlaceholders(_stringBuilder, integers.length);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      int argIndex = 1;
      // The flag always takes index 1, so the ids start at index 2.
      _stmt.bindLong(argIndex, (long)(isOnline ? 1 : 0));
      ++argIndex;

      for (int _item : integers) {
         _stmt.bindLong(argIndex, (long)_item);
         ++argIndex;
      }

      // The transaction begins only after compiling and binding, so a failure there leaves no
      // transaction open. endTransaction in finally rolls back unless setTransactionSuccessful was
      // reached.
      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * Same construction as the method above but with IN, so only rows whose id is listed get the
    * flag.
    */
   @Override
   public void pushIds(int[] integers, boolean isOnline) {
      this.database.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("UPDATE UsersViews SET ");
      _stringBuilder.append("isOnline");
      _stringBuilder.append(" = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" WHERE id IN (");
      // An empty array gives IN (), which matches no row, so nothing changes.
      StringUtil.appendPlaceholders(_stringBuilder, integers.length);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      int argIndex = 1;
      // As above, the flag takes index 1 and the ids follow from index 2.
      _stmt.bindLong(argIndex, (long)(isOnline ? 1 : 0));
      ++argIndex;

      for (int _item : integers) {
         _stmt.bindLong(argIndex, (long)_item);
         ++argIndex;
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
    * Runs the inherited implementation inside one transaction, so all of its writes commit
    * together or roll back if it throws.
    */
   @Override
   public void onIdsLoaded(int... integers) {
      this.database.beginTransaction();

      try {
         super.onIdsLoaded(integers);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * Deletes all rows of one viewer, blocking the calling thread.
    */
   @Override
   public void applyViewer(Viewer viewer) {
      this.database.assertNotSuspendingTransaction();
      // The shared statement is acquired here and given back in the outer finally, even when the
      // delete throws. Without the release it stays marked in use, and later acquires compile a
      // new statement each time.
      SupportSQLiteStatement _stmt = this.deleteByViewerStatement.acquire();
      String _tmp = this.typeConverter.viewerToType(viewer);
      if (_tmp == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, _tmp);
      }

      try {
         // The transaction sits inside the try whose finally releases the statement, so a failure
         // to begin still releases it.
         this.database.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
         } finally {
            this.database.endTransaction();
         }
      } finally {
         this.deleteByViewerStatement.release(_stmt);
      }

   }

   /**
    * Suspending form of the delete above. true makes CoroutinesRoom run the callable inside a
    * transaction, and the begin and end calls below nest within it.
    */
   @Override
   public Object applyViewerSuspend(final Viewer viewer, Continuation continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable() {
         @Override
         public Unit call() {
            // Each run acquires and releases the shared statement, as the blocking form does.
            SupportSQLiteStatement _stmt = deleteByViewerStatement.acquire();
            String _tmp = typeConverter.viewerToType(viewer);
            if (_tmp == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindString(1, _tmp);
            }

            try {
               database.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  database.setTransactionSuccessful();
                  // Unit is the value the suspended caller resumes with. It is returned before
                  // endTransaction runs in finally, and the transaction still commits.
                  return Unit.INSTANCE;
               } finally {
                  database.endTransaction();
               }
            } finally {
               deleteByViewerStatement.release(_stmt);
            }
         }
      }, continuation);
   }

   /**
    * Observes all rows of one viewer, highest count first.
    */
   @Override
   public LiveData observeViewer(Viewer viewer) {
      // The bound query lives as long as the LiveData, because each invalidation reruns it. It is
      // released only in finalize below, not after each run.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UsersViews WHERE viewer = ? ORDER BY count DESC", 1);
      String _tmp = this.typeConverter.viewerToType(viewer);
      if (_tmp == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, _tmp);
      }

      // The LiveData watches the whole UsersViews table, so any write to it, for any viewer,
      // reruns the query and emits a fresh list.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"UsersViews"}, false, new Callable() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(database, _statement, false, (CancellationSignal) null);

            List _result;
            try {
               // Columns are looked up by name once per run, so the column order of SELECT * does
               // not matter. A missing column throws instead of reading the wrong data.
               int _cursorIndexOfViewerId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerId");
               int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
               int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
               int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer");
               int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
               int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
               int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
               int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
               int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
               int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
               int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
               int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
               int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
               int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
               int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
               int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
               int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
               int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
               int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
               int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
               // The list is sized from the row count, one UserViewData per row.
               _result = new ArrayList(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  String _tmpUrl;
                  String _string;
                  Thumbnail _tmpThumbnail;

                  // The thumbnail is null only when width, height and url are all NULL, which
                  // matches how the insert binds a null thumbnail. If any one of the three is set,
                  // a Thumbnail is built.
                  if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                     _tmpThumbnail = null;
                  } else {
                     int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                     int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                     if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpUrl = null;
                     } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                     }

                     _tmpThumbnail = new Thumbnail(_tmpWidth, _tmpHeight, _tmpUrl);
                  }

                  // Fields are copied with the insert's null handling in reverse: NULL text
                  // becomes null, and integer flags become true when non-zero.
                  UserViewData _item = new UserViewData();
                  _item.setViewerId(_cursor.getInt(_cursorIndexOfViewerId));
                  _item.setDatetime(_cursor.getLong(_cursorIndexOfDatetime));
                  _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                  _item.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfType)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfType);
                  }

                  // The stored string goes back through the viewer converter, so the item's type
                  // matches the Viewer it was inserted with.
                  _item.setType(typeConverter.typeToViewer(_tmp));
                  _item.setExists(_cursor.getInt(_cursorIndexOfExists) != 0);
                  _item.setId(_cursor.getInt(_cursorIndexOfId));
                  if (_cursor.isNull(_cursorIndexOfLogin)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLogin);
                  }

                  _item.setLogin(_tmp);
                  if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAvatar64);
                  }

                  _item.setAvatar64(_tmp);
                  if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAvatar96);
                  }

                  _item.setAvatar96(_tmp);
                  _item.setPhotoId(_cursor.getInt(_cursorIndexOfPhotoId));
                  _item.setStar(_cursor.getInt(_cursorIndexOfStar));
                  if (_cursor.isNull(_cursorIndexOfColor)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfColor);
                  }

                  _item.setColor(_tmp);
                  if (_cursor.isNull(_cursorIndexOfLang)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLang);
                  }

                  _item.setLang(_tmp);
                  _item.setAge(_cursor.getInt(_cursorIndexOfAge));
                  if (_cursor.isNull(_cursorIndexOfGender)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfGender);
                  }

                  _item.setGender(_tmp);
                  _item.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                  if (_cursor.isNull(_cursorIndexOfFirstName)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfFirstName);
                  }

                  _item.setFirstName(_tmp);
                  if (_cursor.isNull(_cursorIndexOfLocation)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLocation);
                  }

                  _item.setLocation(_tmp);
                  if (_cursor.isNull(_cursorIndexOfRole)) {
                     _string = null;
                  } else {
                     _string = _cursor.getString(_cursorIndexOfRole);
                  }

                  // The role string goes back through its converter, with NULL passed on as null.
                  _item.setRole(roleConverter.toRole(_string));
                  _item.setThumbnail(_tmpThumbnail);
                  _result.add(_item);
               }
            } finally {
               // Only the cursor is closed on each run; the statement stays bound for later
               // reruns.
               _cursor.close();
            }

            return _result;
         }

         // Releases the pooled query when the callable is garbage-collected, which ends its use by
         // the LiveData.
         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   /**
    * Same as the method above, but ordered by newest datetime first.
    */
   @Override
   public LiveData observeViewerMode(Viewer viewer) {
      // The row mapping below is identical and only the ORDER BY differs, so a column change must
      // be made in both readers.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UsersViews WHERE viewer = ? ORDER BY datetime DESC", 1);
      String _tmp = this.typeConverter.viewerToType(viewer);
      if (_tmp == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, _tmp);
      }

      // Like the reader above, this reruns on any write to UsersViews.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"UsersViews"}, false, new Callable() {
         @Override
         public List call() {
            Cursor _cursor = DBUtil.query(database, _statement, false, (CancellationSignal) null);

            List _result;
            try {
               int _cursorIndexOfViewerId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerId");
               int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
               int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
               int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewer");
               int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
               int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
               int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
               int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
               int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
               int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
               int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
               int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
               int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
               int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
               int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
               int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
               int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
               int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
               int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
               int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
               _result = new ArrayList(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  String _tmpUrl;
                  String _string;
                  Thumbnail _tmpThumbnail;

                  // Same all-NULL rule for a null thumbnail as in the count-ordered reader.
                  if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                     _tmpThumbnail = null;
                  } else {
                     int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                     int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                     if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpUrl = null;
                     } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                     }

                     _tmpThumbnail = new Thumbnail(_tmpWidth, _tmpHeight, _tmpUrl);
                  }

                  UserViewData _item = new UserViewData();
                  _item.setViewerId(_cursor.getInt(_cursorIndexOfViewerId));
                  _item.setDatetime(_cursor.getLong(_cursorIndexOfDatetime));
                  _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                  _item.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                  String _tmp;
                  if (_cursor.isNull(_cursorIndexOfType)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfType);
                  }

                  // Converted back with the same converter used for binding the argument.
                  _item.setType(typeConverter.typeToViewer(_tmp));
                  _item.setExists(_cursor.getInt(_cursorIndexOfExists) != 0);
                  _item.setId(_cursor.getInt(_cursorIndexOfId));
                  if (_cursor.isNull(_cursorIndexOfLogin)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLogin);
                  }

                  _item.setLogin(_tmp);
                  if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAvatar64);
                  }

                  _item.setAvatar64(_tmp);
                  if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfAvatar96);
                  }

                  _item.setAvatar96(_tmp);
                  _item.setPhotoId(_cursor.getInt(_cursorIndexOfPhotoId));
                  _item.setStar(_cursor.getInt(_cursorIndexOfStar));
                  if (_cursor.isNull(_cursorIndexOfColor)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfColor);
                  }

                  _item.setColor(_tmp);
                  if (_cursor.isNull(_cursorIndexOfLang)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLang);
                  }

                  _item.setLang(_tmp);
                  _item.setAge(_cursor.getInt(_cursorIndexOfAge));
                  if (_cursor.isNull(_cursorIndexOfGender)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfGender);
                  }

                  _item.setGender(_tmp);
                  _item.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                  if (_cursor.isNull(_cursorIndexOfFirstName)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfFirstName);
                  }

                  _item.setFirstName(_tmp);
                  if (_cursor.isNull(_cursorIndexOfLocation)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getString(_cursorIndexOfLocation);
                  }

                  _item.setLocation(_tmp);
                  if (_cursor.isNull(_cursorIndexOfRole)) {
                     _string = null;
                  } else {
                     _string = _cursor.getString(_cursorIndexOfRole);
                  }

                  _item.setRole(roleConverter.toRole(_string));
                  _item.setThumbnail(_tmpThumbnail);
                  _result.add(_item);
               }
            } finally {
               // As before, the statement outlives this run and is released in finalize.
               _cursor.close();
            }

            return _result;
         }

         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   /**
    * Inserts an array of rows in one suspending transaction, so they are all stored or none are.
    */
   @Override
   public Object insertViewers(final UserViewData[] viewers, Continuation continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            try {
               // Each element goes through the INSERT OR REPLACE adapter. When two elements
               // conflict on a unique key, the later one in the array is what remains.
               insertionAdapter.insert(viewers);
               database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               // Rolls back unless setTransactionSuccessful was reached, for example when the
               // insert throws.
               database.endTransaction();
            }
         }
      }, continuation);
   }
}
