/*
 * Room data access for the MessagesDiff table, where each MessageDiffData row is stored with its
 * MetadataDto flattened into eight media_item columns. The constructor prepares insert, update and
 * delete statements bound to one RoomDatabase. Writes bind entity fields into these statements by
 * position, and reads rebuild entities from cursors, restoring metadata as null when every media
 * column is null. Suspending writes go through CoroutinesRoom.execute, while findMessage and the
 * plain delete methods block the calling thread, and the two observe methods return Flows that
 * re-run their query whenever MessagesDiff changes. Deletes and updates of a single row match it
 * by its datetime and userId pair.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto;
import pl.fenrira.core.models.MessageDiffData;

public final class MessageDiffDao_Impl extends ViewsCleanupBase {
  /**
   * Every adapter, statement, query and transaction in this class runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that breaks a uniqueness constraint is
   * replaced instead of failing the insert.
   */
  private final EntityInsertionAdapter<MessageDiffData> insertAdapter;

  /**
   * Deletes whole entities, using only their datetime and userId as the match.
   */
  private final EntityDeletionOrUpdateAdapter<MessageDiffData> deleteAdapter;

  /**
   * Rewrites every column of the row whose datetime and userId match the entity.
   */
  private final EntityDeletionOrUpdateAdapter<MessageDiffData> updateAdapter;

  /**
   * Shared statement used by deleteAllForUser to drop all rows of one user.
   */
  private final SharedSQLiteStatement deleteByUserIdStatement;

  // Prepared here but not used by any method of this class.
  private final SharedSQLiteStatement deleteByUserAndDatetimeStatement;

  /**
   * Shared statement used by deleteByDatetime to drop rows older than a cutoff, for every user.
   */
  private final SharedSQLiteStatement deleteOlderThanStatement;

  /**
   * Each adapter and statement created here is tied to this database and reused across calls
   * rather than rebuilt per call.
   */
  public MessageDiffDao_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MessageDiffData>(database) {
      @Override
      protected String createQuery() {
        // The column order here fixes placeholders 1 to 20, and bindInsertEntity must bind in
        // exactly this order; media fields occupy 13 to 20.
        return "INSERT OR REPLACE INTO `MessagesDiff` (`action_diff`,`sent_attempt`,`send_progress`,`error_message`,`datetime`,`direction`,`message`,`type`,`status`,`content`,`userId`,`first`,`media_itemid`,`media_itemwidth`,`media_itemheight`,`media_itemduration`,`media_itemtype`,`media_itemthumbnail`,`media_itemstatus`,`media_itemwatched`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final MessageDiffData entity) {
        bindInsertEntity(statement, entity);
      }

      // Integers are bound as longs, nullable strings get bindNull instead of a string, and
      // booleans become 1 or 0.
      protected void bindInsertEntity(final SupportSQLiteStatement statement,
          final MessageDiffData value) {
        statement.bindLong(1, value.getAction());
        statement.bindLong(2, value.getSentAttempt());
        statement.bindLong(3, value.getProgress());
        if (value.getErrorMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getErrorMessage());
        }
        statement.bindLong(5, value.getDatetime());
        if (value.getDirection() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDirection());
        }
        if (value.getMessage() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getMessage());
        }
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        statement.bindLong(9, value.getStatus());
        statement.bindLong(10, value.getContent());
        statement.bindLong(11, value.getUserId());
        // SQLite has no boolean type, so first is stored as 1 for true and 0 for false.
        final int _tmp = value.getFirst() ? 1 : 0;
        statement.bindLong(12, _tmp);
        // The nested MetadataDto has no table of its own; its eight fields are spread over the
        // media_item columns 13 to 20.
        final MetadataDto _tmpMetadata = value.getMetadata();
        if (_tmpMetadata != null) {
          statement.bindLong(13, _tmpMetadata.getId());
          statement.bindLong(14, _tmpMetadata.getWidth());
          statement.bindLong(15, _tmpMetadata.getHeight());
          statement.bindLong(16, _tmpMetadata.getDuration());
          if (_tmpMetadata.getType() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpMetadata.getType());
          }
          if (_tmpMetadata.getThumbnail() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpMetadata.getThumbnail());
          }
          if (_tmpMetadata.getStatus() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpMetadata.getStatus());
          }
          // When metadata is present, watched is always written as 0 or 1, so column 20 is
          // non-null and the row reads back with metadata even if type, thumbnail and status are
          // all null.
          final int _tmp_1 = _tmpMetadata.getWatched() ? 1 : 0;
          statement.bindLong(20, _tmp_1);
        } else {
          // Null metadata writes null into all eight media columns, which is exactly the case the
          // readers turn back into null metadata.
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MessageDiffData>(database) {
      @Override
      protected String createQuery() {
        // Other columns of the entity are ignored; any row with the same datetime and userId is
        // removed.
        return "DELETE FROM `MessagesDiff` WHERE `datetime` = ? AND `userId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final MessageDiffData entity) {
        bindDeleteEntity(statement, entity);
      }

      protected void bindDeleteEntity(final SupportSQLiteStatement statement,
          final MessageDiffData value) {
        // Placeholder 1 is datetime and 2 is userId, matching the WHERE clause order.
        statement.bindLong(1, value.getDatetime());
        statement.bindLong(2, value.getUserId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageDiffData>(database) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict fail this statement; placeholders 1 to 20
        // follow the insert order and 21 to 22 are the WHERE keys.
        return "UPDATE OR ABORT `MessagesDiff` SET `action_diff` = ?,`sent_attempt` = ?,`send_progress` = ?,`error_message` = ?,`datetime` = ?,`direction` = ?,`message` = ?,`type` = ?,`status` = ?,`content` = ?,`userId` = ?,`first` = ?,`media_itemid` = ?,`media_itemwidth` = ?,`media_itemheight` = ?,`media_itemduration` = ?,`media_itemtype` = ?,`media_itemthumbnail` = ?,`media_itemstatus` = ?,`media_itemwatched` = ? WHERE `datetime` = ? AND `userId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final MessageDiffData entity) {
        bindUpdateEntity(statement, entity);
      }

      // Binds the same 20 values as the insert, then the keys again. Datetime and userId are both
      // set from and matched by the entity, so an update cannot move a row to different keys.
      protected void bindUpdateEntity(final SupportSQLiteStatement statement,
          final MessageDiffData value) {
        statement.bindLong(1, value.getAction());
        statement.bindLong(2, value.getSentAttempt());
        statement.bindLong(3, value.getProgress());
        if (value.getErrorMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getErrorMessage());
        }
        statement.bindLong(5, value.getDatetime());
        if (value.getDirection() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDirection());
        }
        if (value.getMessage() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getMessage());
        }
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        statement.bindLong(9, value.getStatus());
        statement.bindLong(10, value.getContent());
        statement.bindLong(11, value.getUserId());
        final int _tmp = value.getFirst() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final MetadataDto _tmpMetadata = value.getMetadata();
        if (_tmpMetadata != null) {
          statement.bindLong(13, _tmpMetadata.getId());
          statement.bindLong(14, _tmpMetadata.getWidth());
          statement.bindLong(15, _tmpMetadata.getHeight());
          statement.bindLong(16, _tmpMetadata.getDuration());
          if (_tmpMetadata.getType() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpMetadata.getType());
          }
          if (_tmpMetadata.getThumbnail() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, _tmpMetadata.getThumbnail());
          }
          if (_tmpMetadata.getStatus() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpMetadata.getStatus());
          }
          final int _tmp_1 = _tmpMetadata.getWatched() ? 1 : 0;
          statement.bindLong(20, _tmp_1);
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
        }
        // WHERE clause keys
        statement.bindLong(21, value.getDatetime());
        // A row with no match is simply not changed and raises no error.
        statement.bindLong(22, value.getUserId());
      }
    };
    this.deleteByUserIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row of the bound user regardless of datetime.
        final String _query = "DELETE FROM MessagesDiff WHERE userId = ?";
        return _query;
      }
    };
    this.deleteByUserAndDatetimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MessagesDiff WHERE userId = ? AND datetime = ?";
        return _query;
      }
    };
    this.deleteOlderThanStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row at 999 is deleted and a row at
        // 1000 is kept.
        final String _query = "DELETE FROM MessagesDiff WHERE datetime < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertMessages(final List<MessageDiffData> messages,
      final Continuation<? super List<Long>> $completion) {
    // Suspending insert of a batch; the result is the list of new row ids in the same order as
    // messages, and an empty input gives an empty list.
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The explicit transaction makes the batch all or nothing: if any insert throws,
        // endTransaction runs without success and the earlier inserts are rolled back.
        database.beginTransaction();
        try {
          final List<Long> _result = insertAdapter.insertAndReturnIdsList(messages);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup of one row. The method takes datetime first, but the SQL binds userId first
   * and datetime second.
   */
  @Override
  public MessageDiffData findMessage(final long datetime, final int userId) {
    final String _sql = "SELECT * FROM MessagesDiff WHERE userId = ? AND datetime = ?";
    // The pooled query is released in the finally block below, together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, datetime);
    // This call blocks, so it is refused when made from inside a suspending Room transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order of SELECT * does not matter, but
      // a missing column throws.
      final int _cursorIndexOfActionDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "action_diff");
      final int _cursorIndexOfSentAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_attempt");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "send_progress");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "first");
      final int _cursorIndexOfMetadataIdId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemid");
      final int _cursorIndexOfMetadataWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemwidth");
      final int _cursorIndexOfMetadataHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemheight");
      final int _cursorIndexOfMetadataDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemduration");
      final int _cursorIndexOfMetadataType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemtype");
      final int _cursorIndexOfMetadataThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemthumbnail");
      final int _cursorIndexOfMetadataStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemstatus");
      final int _cursorIndexOfMetadataWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemwatched");
      final MessageDiffData _result;
      // Only the first row is read; if no row matches, the result is null.
      if (_cursor.moveToFirst()) {
        final MetadataDto _tmpMetadata;
        // No metadata when every embedded media column is null
        if (_cursor.isNull(_cursorIndexOfMetadataIdId) && _cursor.isNull(_cursorIndexOfMetadataWidth) && _cursor.isNull(_cursorIndexOfMetadataHeight)
            && _cursor.isNull(_cursorIndexOfMetadataDuration) && _cursor.isNull(_cursorIndexOfMetadataType)
            && _cursor.isNull(_cursorIndexOfMetadataThumbnail) && _cursor.isNull(_cursorIndexOfMetadataStatus)
            && _cursor.isNull(_cursorIndexOfMetadataWatched)) {
          _tmpMetadata = null;
        } else {
          // One non-null media column is enough to build a MetadataDto; each string field is still
          // kept null on its own when its column is null.
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfMetadataIdId);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfMetadataWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfMetadataHeight);
          final int _tmpDuration;
          _tmpDuration = _cursor.getInt(_cursorIndexOfMetadataDuration);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfMetadataType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfMetadataType);
          }
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfMetadataThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfMetadataThumbnail);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfMetadataStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfMetadataStatus);
          }
          final boolean _tmpWatched;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfMetadataWatched);
          // Any non-zero stored value reads as true, for example 1 or 2.
          _tmpWatched = _tmp != 0;
          _tmpMetadata = new MetadataDto(_tmpId,_tmpWidth,_tmpHeight,_tmpDuration,_tmpType,_tmpThumbnail,_tmpStatus,_tmpWatched);
        }
        // The entity is built empty and filled through setters, one column at a time.
        _result = new MessageDiffData();
        final int _tmpAction;
        _tmpAction = _cursor.getInt(_cursorIndexOfActionDiff);
        _result.setAction(_tmpAction);
        final int _tmpSentAttempt;
        _tmpSentAttempt = _cursor.getInt(_cursorIndexOfSentAttempt);
        _result.setSentAttempt(_tmpSentAttempt);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        _result.setErrorMessage(_tmpErrorMessage);
        final long _tmpDatetime;
        // Datetime is read as a long, unlike the other numeric columns, which are read as ints.
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _result.setDatetime(_tmpDatetime);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        _result.setDirection(_tmpDirection);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final String _tmpType_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType_1 = null;
        } else {
          _tmpType_1 = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType_1);
        final int _tmpStatus_1;
        _tmpStatus_1 = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus_1);
        final int _tmpContent;
        _tmpContent = _cursor.getInt(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpFirst;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFirst);
        // Reverses the 1 or 0 encoding used when writing first.
        _tmpFirst = _tmp_1 != 0;
        _result.setFirst(_tmpFirst);
        _result.setMetadata(_tmpMetadata);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow of one user's rows ordered by ascending datetime, emitting a fresh list each
   * time the table changes.
   */
  @Override
  public Flow<List<MessageDiffData>> observeMessages(final int userId) {
    final String _sql = "SELECT * FROM MessagesDiff WHERE userId = ? ORDER BY datetime ASC";
    // The query is bound once here and reused by every run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Listing MessagesDiff makes Room re-run the callable after any write to that table; false
    // means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[]{"MessagesDiff"}, new Callable<List<MessageDiffData>>() {
      @Override
      public List<MessageDiffData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfActionDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "action_diff");
          final int _cursorIndexOfSentAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_attempt");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "send_progress");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "first");
          final int _cursorIndexOfMetadataIdId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemid");
          final int _cursorIndexOfMetadataWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemwidth");
          final int _cursorIndexOfMetadataHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemheight");
          final int _cursorIndexOfMetadataDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemduration");
          final int _cursorIndexOfMetadataType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemtype");
          final int _cursorIndexOfMetadataThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemthumbnail");
          final int _cursorIndexOfMetadataStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemstatus");
          final int _cursorIndexOfMetadataWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "media_itemwatched");
          // The cursor's row count only sizes the list up front.
          final List<MessageDiffData> _result = new ArrayList<MessageDiffData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageDiffData _item;
            final MetadataDto _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadataIdId) && _cursor.isNull(_cursorIndexOfMetadataWidth) && _cursor.isNull(_cursorIndexOfMetadataHeight)
                && _cursor.isNull(_cursorIndexOfMetadataDuration) && _cursor.isNull(_cursorIndexOfMetadataType)
                && _cursor.isNull(_cursorIndexOfMetadataThumbnail) && _cursor.isNull(_cursorIndexOfMetadataStatus)
                && _cursor.isNull(_cursorIndexOfMetadataWatched)) {
              _tmpMetadata = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfMetadataIdId);
              final int _tmpWidth;
              _tmpWidth = _cursor.getInt(_cursorIndexOfMetadataWidth);
              final int _tmpHeight;
              _tmpHeight = _cursor.getInt(_cursorIndexOfMetadataHeight);
              final int _tmpDuration;
              _tmpDuration = _cursor.getInt(_cursorIndexOfMetadataDuration);
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfMetadataType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfMetadataType);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfMetadataThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfMetadataThumbnail);
              }
              final String _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfMetadataStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(_cursorIndexOfMetadataStatus);
              }
              final boolean _tmpWatched;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfMetadataWatched);
              _tmpWatched = _tmp != 0;
              _tmpMetadata = new MetadataDto(_tmpId,_tmpWidth,_tmpHeight,_tmpDuration,_tmpType,_tmpThumbnail,_tmpStatus,_tmpWatched);
            }
            _item = new MessageDiffData();
            final int _tmpAction;
            _tmpAction = _cursor.getInt(_cursorIndexOfActionDiff);
            _item.setAction(_tmpAction);
            final int _tmpSentAttempt;
            _tmpSentAttempt = _cursor.getInt(_cursorIndexOfSentAttempt);
            _item.setSentAttempt(_tmpSentAttempt);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            _item.setErrorMessage(_tmpErrorMessage);
            final long _tmpDatetime;
            _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
            _item.setDatetime(_tmpDatetime);
            final String _tmpDirection;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmpDirection = null;
            } else {
              _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            }
            _item.setDirection(_tmpDirection);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final String _tmpType_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType_1 = null;
            } else {
              _tmpType_1 = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType_1);
            final int _tmpStatus_1;
            _tmpStatus_1 = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus_1);
            final int _tmpContent;
            _tmpContent = _cursor.getInt(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final boolean _tmpFirst;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFirst);
            _tmpFirst = _tmp_1 != 0;
            _item.setFirst(_tmpFirst);
            _item.setMetadata(_tmpMetadata);
            _result.add(_item);
          }
          // With no rows for the user, the emitted list is empty rather than null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is shared by every emission of the flow, so it is only released on collection.
      @Override
      protected void finalize() {
        // Frees the pooled query once the callable object itself is reclaimed.
        _statement.release();
      }
    });
  }

  /**
   * Blocking delete of one row, using the shared statement that matches userId first and datetime
   * second.
   */
  @Override
  public void deleteMessage(final int userId, final long datetime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByUserAndDatetimeStatement.acquire();
    _stmt.bindLong(1, userId);
    _stmt.bindLong(2, datetime);
    try {
      database.beginTransaction();
      try {
        // The count of deleted rows is discarded, so deleting a row that does not exist is not an
        // error.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      // Returns the statement to its shared slot after the transaction has ended, whether or not
      // the delete succeeded.
      deleteByUserAndDatetimeStatement.release(_stmt);
    }
  }

  /**
   * Removes the rows of every user whose datetime is below userTime; the cutoff is not limited to
   * one user.
   */
  @Override
  public void deleteByDatetime(final long userTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteOlderThanStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteOlderThanStatement.release(_stmt);
    }
  }

  /**
   * Suspending update of the row keyed by the entity's datetime and userId.
   */
  @Override
  public Object updateMessageDiff(final MessageDiffData messageDiff,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // If the update aborts on a conflict, the exception skips setTransactionSuccessful and
          // the transaction is rolled back.
          updateAdapter.handle(messageDiff);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Despite the method's name, it runs deleteAdapter: it removes the row whose datetime and userId
   * match messageDiff and inserts nothing.
   */
  @Override
  public Object insertMessageDiff(final MessageDiffData messageDiff,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          deleteAdapter.handle(messageDiff);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking delete of all rows for one user, inside its own transaction.
   */
  @Override
  public void deleteAllForUser(final int userId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    try {
      database.beginTransaction();
      try {
        // The number of deleted rows is ignored; a user with no rows leaves the table unchanged.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByUserIdStatement.release(_stmt);
    }
  }

  /**
   * Flow of every user's rows, ordered by ascending datetime. Unlike observeMessages, it reads
   * columns by position, so the SELECT list order is part of the contract.
   */
  @Override
  public Flow<List<MessageDiffData>> observeMessageDiffs() {
    // The media columns come first at positions 0 to 7, and the aliased MessagesDiff columns
    // follow at 8 to 19.
    final String _sql = "SELECT `media_itemid`, `media_itemwidth`, `media_itemheight`, `media_itemduration`, `media_itemtype`, `media_itemthumbnail`, `media_itemstatus`, `media_itemwatched`, `MessagesDiff`.`action_diff` AS `action_diff`, `MessagesDiff`.`sent_attempt` AS `sent_attempt`, `MessagesDiff`.`send_progress` AS `send_progress`, `MessagesDiff`.`error_message` AS `error_message`, `MessagesDiff`.`datetime` AS `datetime`, `MessagesDiff`.`direction` AS `direction`, `MessagesDiff`.`message` AS `message`, `MessagesDiff`.`type` AS `type`, `MessagesDiff`.`status` AS `status`, `MessagesDiff`.`content` AS `content`, `MessagesDiff`.`userId` AS `userId`, `MessagesDiff`.`first` AS `first` FROM MessagesDiff ORDER BY datetime ASC";
    // The query has no placeholders, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[]{"MessagesDiff"}, new Callable<List<MessageDiffData>>() {
      @Override
      public List<MessageDiffData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<MessageDiffData> _result = new ArrayList<MessageDiffData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageDiffData _item;
            final MetadataDto _tmpMetadata;
            // Columns 0..7 are the embedded media fields, in the order of the SELECT list
            if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2)
                && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5)
                && _cursor.isNull(6) && _cursor.isNull(7)) {
              // All eight media columns are null, which is the case produced by inserting an
              // entity with null metadata.
              _tmpMetadata = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(0);
              final int _tmpWidth;
              _tmpWidth = _cursor.getInt(1);
              final int _tmpHeight;
              _tmpHeight = _cursor.getInt(2);
              final int _tmpDuration;
              _tmpDuration = _cursor.getInt(3);
              final String _tmpType;
              if (_cursor.isNull(4)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(4);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(5)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(5);
              }
              final String _tmpStatus;
              if (_cursor.isNull(6)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(6);
              }
              final boolean _tmpWatched;
              final int _tmp;
              _tmp = _cursor.getInt(7);
              _tmpWatched = _tmp != 0;
              _tmpMetadata = new MetadataDto(_tmpId,_tmpWidth,_tmpHeight,_tmpDuration,_tmpType,_tmpThumbnail,_tmpStatus,_tmpWatched);
            }
            _item = new MessageDiffData();
            final int _tmpAction;
            // Positions 8 to 19 follow the aliased columns in SELECT order, from action_diff
            // through first; reordering that list would shift these reads.
            _tmpAction = _cursor.getInt(8);
            _item.setAction(_tmpAction);
            final int _tmpSentAttempt;
            _tmpSentAttempt = _cursor.getInt(9);
            _item.setSentAttempt(_tmpSentAttempt);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(10);
            _item.setProgress(_tmpProgress);
            final String _tmpErrorMessage;
            if (_cursor.isNull(11)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(11);
            }
            _item.setErrorMessage(_tmpErrorMessage);
            final long _tmpDatetime;
            // Position 12 is datetime, read as a long.
            _tmpDatetime = _cursor.getLong(12);
            _item.setDatetime(_tmpDatetime);
            final String _tmpDirection;
            if (_cursor.isNull(13)) {
              _tmpDirection = null;
            } else {
              _tmpDirection = _cursor.getString(13);
            }
            _item.setDirection(_tmpDirection);
            final String _tmpMessage;
            if (_cursor.isNull(14)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(14);
            }
            _item.setMessage(_tmpMessage);
            final String _tmpType_1;
            if (_cursor.isNull(15)) {
              _tmpType_1 = null;
            } else {
              _tmpType_1 = _cursor.getString(15);
            }
            _item.setType(_tmpType_1);
            final int _tmpStatus_1;
            _tmpStatus_1 = _cursor.getInt(16);
            _item.setStatus(_tmpStatus_1);
            final int _tmpContent;
            _tmpContent = _cursor.getInt(17);
            _item.setContent(_tmpContent);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(18);
            _item.setUserId(_tmpUserId);
            final boolean _tmpFirst;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(19);
            _tmpFirst = _tmp_1 != 0;
            _item.setFirst(_tmpFirst);
            _item.setMetadata(_tmpMetadata);
            _result.add(_item);
          }
          // With an empty table, the emitted list is empty.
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

  /**
   * Returns the shared immutable empty list, so adding to the result throws.
   */
  public static List<MessageDiffData> emptyMessageDiffList() {
    return Collections.<MessageDiffData>emptyList();
  }
}
