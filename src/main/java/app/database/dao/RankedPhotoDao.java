/*
 * Persists ranked user photos in the RankedPhotos table through Room and exposes them as LiveData
 * ordered by rank. On write, each UserPhoto.Ranked is flattened, with its Urls object spread over
 * the video, s800 and s300 columns; observeAll rebuilds it from those columns on read. The
 * insertion adapter and the shared clear statement are created once in the constructor, and each
 * write runs in its own transaction. When such a write touches RankedPhotos, Room's invalidation
 * tracker makes the observed list re-run its query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.UserPhoto;

public final class RankedPhotoDao extends AbstractClearableDao {
  /**
   * Compiles the statements and tracks table changes for the LiveData returned by observeAll.
   */
  private final RoomDatabase database;

  /**
   * Writes all thirteen columns with INSERT OR REPLACE, so a photo with an existing id replaces
   * the stored one.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRanked;

  /**
   * Deletes by id alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRanked;

  /**
   * Rewrites all thirteen columns of the row found by id, with fourteen parameters in total.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRanked;

  /**
   * Reused whole-table DELETE that clear acquires and releases.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RankedPhotoDao(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfRanked = new EntityInsertionAdapter<UserPhoto.Ranked>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RankedPhotos` (`id`,`userId`,`userLogin`,`photoId`,`city`,`age`,`star`,`width`,`height`,`rank`,`video`,`s800`,`s300`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserPhoto.Ranked value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        stmt.bindLong(4, value.getPhotoId());
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        stmt.bindLong(6, value.getAge());
        stmt.bindLong(7, value.getStar());
        // Width and height are objects here, so a missing size is stored as NULL instead of a
        // number.
        if (value.getWidth() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getHeight());
        }
        stmt.bindLong(10, value.getRank());
        // Urls is read once, and each of its three strings is bound as NULL when absent.
        final MagnesProposals.Urls _tmpUrls = value.getUrls();
        if (_tmpUrls.video == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpUrls.video);
        }
        if (_tmpUrls.s800 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpUrls.s800);
        }
        if (_tmpUrls.s300 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpUrls.s300);
        }
      }
    };
    this.__deletionAdapterOfRanked = new EntityDeletionOrUpdateAdapter<UserPhoto.Ranked>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RankedPhotos` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserPhoto.Ranked value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRanked = new EntityDeletionOrUpdateAdapter<UserPhoto.Ranked>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `RankedPhotos` SET `id` = ?,`userId` = ?,`userLogin` = ?,`photoId` = ?,`city` = ?,`age` = ?,`star` = ?,`width` = ?,`height` = ?,`rank` = ?,`video` = ?,`s800` = ?,`s300` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UserPhoto.Ranked value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        stmt.bindLong(4, value.getPhotoId());
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        stmt.bindLong(6, value.getAge());
        stmt.bindLong(7, value.getStar());
        if (value.getWidth() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getHeight());
        }
        stmt.bindLong(10, value.getRank());
        final MagnesProposals.Urls _tmpUrls = value.getUrls();
        if (_tmpUrls.video == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpUrls.video);
        }
        if (_tmpUrls.s800 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpUrls.s800);
        }
        if (_tmpUrls.s300 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpUrls.s300);
        }
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RankedPhotos";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public LiveData observeAll() {
    // The URL columns are selected first, so cursor indices 0 to 2 are video, s800 and s300, and 3
    // to 12 are id through rank; every read below depends on this order.
    final String _sql = "SELECT `video`, `s800`, `s300`, `RankedPhotos`.`id` AS `id`, `RankedPhotos`.`userId` AS `userId`, `RankedPhotos`.`userLogin` AS `userLogin`, `RankedPhotos`.`photoId` AS `photoId`, `RankedPhotos`.`city` AS `city`, `RankedPhotos`.`age` AS `age`, `RankedPhotos`.`star` AS `star`, `RankedPhotos`.`width` AS `width`, `RankedPhotos`.`height` AS `height`, `RankedPhotos`.`rank` AS `rank` FROM RankedPhotos ORDER BY rank";
    // The query has no bind arguments and stays acquired for as long as the callable that uses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when the LiveData becomes active and again whenever the tracker sees
    // RankedPhotos change; false means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"RankedPhotos"}, false, new Callable<List<UserPhoto.Ranked>>() {
      @Override
      public List<UserPhoto.Ranked> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<UserPhoto.Ranked> _result = new ArrayList<UserPhoto.Ranked>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserPhoto.Ranked _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(3);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(4);
            final String _tmpUserLogin;
            if (_cursor.isNull(5)) {
              _tmpUserLogin = null;
            } else {
              _tmpUserLogin = _cursor.getString(5);
            }
            final int _tmpPhotoId;
            _tmpPhotoId = _cursor.getInt(6);
            final String _tmpCity;
            if (_cursor.isNull(7)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(7);
            }
            final int _tmpAge;
            _tmpAge = _cursor.getInt(8);
            final int _tmpStar;
            _tmpStar = _cursor.getInt(9);
            final int _tmpWidth;
            // Unlike userLogin and city, width and height are read straight with getInt and have
            // no null check.
            _tmpWidth = _cursor.getInt(10);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(11);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(12);
            final MagnesProposals.Urls _tmpUrls;
            final String _tmpVideo;
            if (_cursor.isNull(0)) {
              _tmpVideo = null;
            } else {
              _tmpVideo = _cursor.getString(0);
            }
            final String _tmpS800;
            if (_cursor.isNull(1)) {
              _tmpS800 = null;
            } else {
              _tmpS800 = _cursor.getString(1);
            }
            final String _tmpS300;
            if (_cursor.isNull(2)) {
              _tmpS300 = null;
            } else {
              _tmpS300 = _cursor.getString(2);
            }
            // The three URL columns are regrouped into one Urls object before the photo is built.
            _tmpUrls = new MagnesProposals.Urls(_tmpVideo,_tmpS800,_tmpS300);
            // The constructor takes urls before rank, an order that differs from the column order.
            _item = new UserPhoto.Ranked(_tmpId,_tmpUserId,_tmpUserLogin,_tmpPhotoId,_tmpCity,_tmpAge,_tmpStar,_tmpWidth,_tmpHeight,_tmpUrls,_tmpRank);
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
  public void insertAll(List items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfRanked.insert(items);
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

  @Override
  public void insert(Object item) {
    insertAll(Collections.singletonList(item));
  }

  @Override
  public long insertGetId(Object item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = __insertionAdapterOfRanked.insertAndReturnId((UserPhoto.Ranked) item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Object item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __deletionAdapterOfRanked.handle((UserPhoto.Ranked) item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
