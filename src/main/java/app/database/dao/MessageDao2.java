/*
 * Stores chat messages in the `Messages` table through Room and maps each row to a MessageData,
 * with its eight media_item columns becoming an optional MetadataDto. The constructor builds every
 * statement once against the shared RoomDatabase: an insert-or-replace adapter, delete and update
 * adapters that match on datetime plus userId, and five reusable per-user DELETE or UPDATE
 * statements. Blocking write methods acquire a statement, bind it, run it in a transaction and
 * then release it. The suspend-style methods hand the same kind of work to CoroutinesRoom and
 * finish through a Continuation. Read methods run a pooled RoomSQLiteQuery, walk the cursor and
 * release the query, while observeMessages returns a Flow that re-runs its query whenever the
 * table changes.
 */
package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto;
import pl.fenrira.core.models.MessageData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;

/**
 * Implements the MessageBuffer operations on Room. Every member works on the one database passed
 * to the constructor, so all adapters and statements share its connection and transaction state.
 */
public final class MessageDao2 extends MessageBuffer {

    /**
     * The database that every adapter, statement and query below runs against. Its
     * beginTransaction/endTransaction pairs wrap each write.
     */
    private final RoomDatabase database;
    /**
     * Writes all 16 columns of a MessageData. Both insertMessage (one row) and saveMessages (a
     * list) use it.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Removes the row whose datetime and userId match those of the given message.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites every column of the row matched by the message's own datetime and userId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Reusable DELETE of every row belonging to one user.
     */
    private final SharedSQLiteStatement deleteAllForUserStatement;
    /**
     * Reusable UPDATE that moves a user's outgoing status-2 rows to status 1 when they are older
     * than that user's newest incoming row.
     */
    private final SharedSQLiteStatement markOutgoingReadBeforeLatestIncomingStatement;
    /**
     * Reusable UPDATE that moves a user's incoming status-2 rows to status 1.
     */
    private final SharedSQLiteStatement markIncomingReadStatement;
    /**
     * Reusable UPDATE that sets status 1 on every outgoing row of a user, whatever their current
     * status.
     */
    private final SharedSQLiteStatement markAllOutgoingReadStatement;
    /**
     * Reusable UPDATE that moves a user's outgoing status-3 rows to status 4 when they are older
     * than a cutoff computed in SQL.
     */
    private final SharedSQLiteStatement expireOutgoingStatement;

    /**
     * Each adapter and statement is created once here and then reused by every call, so no SQL is
     * built per call. The SQL of each one is fixed by its createQuery.
     */
    public MessageDao2(RoomDatabase _db) {
        database = _db;
        insertAdapter = new EntityInsertionAdapter(_db) {

            @Override
            protected String createQuery() {
                // OR REPLACE means that a row colliding with an existing unique constraint is
                // removed and this one is written in its place, so saving the same message twice
                // does not fail. The 16 placeholders are filled in the order of the column list.
                return "INSERT OR REPLACE INTO `Messages` (`datetime`,`direction`,`message`,`type`,`status`,`content`,`userId`,`first`,`media_itemid`,`media_itemwidth`,`media_itemheight`,`media_itemduration`,`media_itemtype`,`media_itemthumbnail`,`media_itemstatus`,`media_itemwatched`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                // Room hands entities over as Object, and this cast routes them to the typed
                // overload. A value that is not a MessageData fails here with ClassCastException.
                bind(statement, (MessageData) value);
            }

            // Binds by position to the column list in createQuery. Nullable strings go through
            // bindNull because SupportSQLiteStatement.bindString does not accept null.
            protected void bind(SupportSQLiteStatement statement, MessageData value) {
                statement.bindLong(1, value.getDatetime());
                if (value.getDirection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDirection());
                }
                if (value.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getMessage());
                }
                if (value.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getType());
                }
                statement.bindLong(5, value.getStatus());
                statement.bindLong(6, value.getContent());
                statement.bindLong(7, value.getUserId());
                // Booleans are stored as 1 or 0, and the readers below turn any non-zero value
                // back into true.
                statement.bindLong(8, (long) (value.getFirst() ? 1 : 0));
                // The media fields are flattened into columns 9 to 16. When there is no metadata,
                // all eight are written as NULL, and readers treat an all-NULL group as no
                // metadata, so null survives a save and a reload.
                MetadataDto metadata = value.getMetadata();
                if (metadata != null) {
                    statement.bindLong(9, metadata.getId());
                    statement.bindLong(10, metadata.getWidth());
                    statement.bindLong(11, metadata.getHeight());
                    statement.bindLong(12, metadata.getDuration());
                    if (metadata.getType() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, metadata.getType());
                    }
                    if (metadata.getThumbnail() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, metadata.getThumbnail());
                    }
                    if (metadata.getStatus() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, metadata.getStatus());
                    }
                    // Stored as 1 or 0, like first above.
                    statement.bindLong(16, (long) (metadata.getWatched() ? 1 : 0));
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                }
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter(_db) {

            @Override
            protected String createQuery() {
                // Matches on datetime and userId together, so a row with the same datetime under
                // another user is left alone.
                return "DELETE FROM `Messages` WHERE `datetime` = ? AND `userId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (MessageData) value);
            }

            protected void bind(SupportSQLiteStatement statement, MessageData value) {
                statement.bindLong(1, value.getDatetime());
                statement.bindLong(2, value.getUserId());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(_db) {

            @Override
            protected String createQuery() {
                // Every column is rewritten, including datetime and userId. Parameters 17 and 18
                // in the WHERE clause come from the same object, so those two columns are set to
                // the values they already hold. OR ABORT stops this one statement if it breaks a
                // constraint.
                return "UPDATE OR ABORT `Messages` SET `datetime` = ?,`direction` = ?,`message` = ?,`type` = ?,`status` = ?,`content` = ?,`userId` = ?,`first` = ?,`media_itemid` = ?,`media_itemwidth` = ?,`media_itemheight` = ?,`media_itemduration` = ?,`media_itemtype` = ?,`media_itemthumbnail` = ?,`media_itemstatus` = ?,`media_itemwatched` = ? WHERE `datetime` = ? AND `userId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (MessageData) value);
            }

            // Parameters 1 to 16 are bound exactly as in the insert adapter, so a new column has
            // to be added to both in the same position.
            protected void bind(SupportSQLiteStatement statement, MessageData value) {
                statement.bindLong(1, value.getDatetime());
                if (value.getDirection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDirection());
                }
                if (value.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getMessage());
                }
                if (value.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getType());
                }
                statement.bindLong(5, value.getStatus());
                statement.bindLong(6, value.getContent());
                statement.bindLong(7, value.getUserId());
                statement.bindLong(8, (long) (value.getFirst() ? 1 : 0));
                MetadataDto metadata = value.getMetadata();
                if (metadata != null) {
                    statement.bindLong(9, metadata.getId());
                    statement.bindLong(10, metadata.getWidth());
                    statement.bindLong(11, metadata.getHeight());
                    statement.bindLong(12, metadata.getDuration());
                    if (metadata.getType() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, metadata.getType());
                    }
                    if (metadata.getThumbnail() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, metadata.getThumbnail());
                    }
                    if (metadata.getStatus() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, metadata.getStatus());
                    }
                    statement.bindLong(16, (long) (metadata.getWatched() ? 1 : 0));
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                }
                // The WHERE values come from the same message. For example, datetime 1700 with
                // userId 5 updates only the row keyed 1700/5, and it changes nothing if no such
                // row exists.
                statement.bindLong(17, value.getDatetime());
                statement.bindLong(18, value.getUserId());
            }
        };
        deleteAllForUserStatement = new SharedSQLiteStatement(_db) {

            @Override
            public String createQuery() {
                // Removes every message of one user in a single statement.
                return "DELETE FROM Messages WHERE userId = ?";
            }
        };
        markOutgoingReadBeforeLatestIncomingStatement = new SharedSQLiteStatement(_db) {

            @Override
            public String createQuery() {
                // The subquery finds the user's newest incoming datetime. For example, with that
                // at 500, outgoing status-2 rows at 400 become 1 while one at 600 stays 2. If the
                // user has no incoming rows, the subquery yields NULL, the comparison is never
                // true and nothing changes.
                return "UPDATE Messages SET status = 1 WHERE (SELECT datetime FROM Messages WHERE userId = ? AND direction = 'IN' ORDER BY datetime DESC LIMIT 1) > datetime AND userId = ? AND direction = 'OUT' AND status = 2";
            }
        };
        markIncomingReadStatement = new SharedSQLiteStatement(_db) {

            @Override
            public String createQuery() {
                // Only incoming rows that are currently at status 2 change. Rows at any other
                // status are untouched.
                return "UPDATE Messages SET status = 1 WHERE userId = ? AND direction = 'IN' AND status = 2";
            }
        };
        markAllOutgoingReadStatement = new SharedSQLiteStatement(_db) {

            @Override
            public String createQuery() {
                // There is no status condition, so every outgoing row of the user ends at status
                // 1.
                return "UPDATE Messages SET status = 1 WHERE userId = ? AND direction = 'OUT'";
            }
        };
        expireOutgoingStatement = new SharedSQLiteStatement(_db) {

            @Override
            public String createQuery() {
                // The cutoff is the second parameter minus the third, worked out inside SQLite.
                // For example, 10000 - 3000 gives 7000, so only rows with datetime below 7000
                // change. The comparison is strict, so a row at exactly 7000 stays at status 3.
                return "UPDATE Messages SET status = 4 WHERE userId = ? AND direction = 'OUT' AND status = 3 AND datetime < (? - ?)";
            }
        };
    }

    /**
     * Room asks each DAO which type converters it needs. None are needed here because every column
     * maps to a number or a String.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspend-style update. The returned Object is either Unit or the coroutine-suspended marker,
     * and the result reaches the caller through $completion.
     */
    @Override
    public Object updateMessage(final MessageData message, Continuation $completion) {
        // Runs the update inside a transaction via the suspend-style helper; setTransactionSuccessful()
        // marks success before endTransaction() ends the transaction, and an exception skips
        // setTransactionSuccessful() so the work is rolled back.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {

            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    // handle() binds this message and runs the UPDATE once.
                    updateAdapter.handle(message);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public long insertMessage(MessageData message) {
        // Room fails fast here if the calling thread is inside a coroutine-based Room transaction,
        // where this blocking call is not allowed.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the rowid that SQLite reports for the inserted row.
            long messageId = insertAdapter.insertAndReturnId(message);
            // This must come before endTransaction. If the insert throws, the call is skipped and
            // endTransaction rolls the transaction back.
            database.setTransactionSuccessful();
            return messageId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object saveMessages(final List messages, Continuation $completion) {
        // Inserts the whole list in one transaction, so if any element fails, none of the list is
        // kept. Each element must be a MessageData, or the bind cast throws. An empty list commits
        // a transaction that writes nothing.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {

            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    // Each element goes through the same INSERT OR REPLACE, so duplicates inside
                    // the list leave only the last one written.
                    insertAdapter.insert(messages);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes all of a user's rows and reports no count.
     */
    @Override
    public void deleteMessages(int user) {
        database.assertNotSuspendingTransaction();
        // The statement is bound before the transaction opens. The outer finally hands it back
        // even if the delete throws, so later calls can reuse the cached statement.
        SupportSQLiteStatement stmt = deleteAllForUserStatement.acquire();
        stmt.bindLong(1, user);
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllForUserStatement.release(stmt);
        }
    }

    /**
     * Sets the user's incoming status-2 rows to status 1 and returns how many rows changed. For
     * example, three such rows give 3, and a second call straight afterwards gives 0 because none
     * are left at status 2.
     */
    @Override
    public int getUnreadCount(int user) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = markIncomingReadStatement.acquire();
        stmt.bindLong(1, user);
        try {
            database.beginTransaction();
            try {
                // executeUpdateDelete returns the number of rows the UPDATE touched, and that
                // number is passed back once the commit is marked.
                int result = stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return result;
            } finally {
                database.endTransaction();
            }
        } finally {
            markIncomingReadStatement.release(stmt);
        }
    }

    /**
     * Moves the user's outgoing status-3 rows older than maxTS - offset to status 4. The
     * subtraction happens in SQLite on 64-bit values, and a negative offset pushes the cutoff past
     * maxTS.
     */
    @Override
    public void updateMessageStatus(int user, long maxTS, int offset) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = expireOutgoingStatement.acquire();
        stmt.bindLong(1, user);
        // The binding order must match the SQL: user, then maxTS, then offset, because the cutoff
        // is parameter 2 minus parameter 3.
        stmt.bindLong(2, maxTS);
        stmt.bindLong(3, offset);
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            expireOutgoingStatement.release(stmt);
        }
    }

    /**
     * Sets every outgoing row of the user to status 1 and returns how many outgoing rows there
     * are. Every one of them matches the WHERE clause whatever its prior status, so a second call
     * returns the same number.
     */
    @Override
    public int countMessages(int user) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = markAllOutgoingReadStatement.acquire();
        stmt.bindLong(1, user);
        try {
            database.beginTransaction();
            try {
                int result = stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return result;
            } finally {
                database.endTransaction();
            }
        } finally {
            markAllOutgoingReadStatement.release(stmt);
        }
    }

    /**
     * Applies the newest-incoming rule to the user's outgoing status-2 rows and returns how many
     * changed. It returns 0 when the user has no incoming rows.
     */
    @Override
    public int getCount(int user) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = markOutgoingReadBeforeLatestIncomingStatement.acquire();
        // The same user id fills both placeholders: the first limits the subquery that finds the
        // newest incoming datetime, and the second limits the rows being updated.
        stmt.bindLong(1, user);
        stmt.bindLong(2, user);
        try {
            database.beginTransaction();
            try {
                int result = stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return result;
            } finally {
                database.endTransaction();
            }
        } finally {
            markOutgoingReadBeforeLatestIncomingStatement.release(stmt);
        }
    }

    /**
     * Looks up one row by user and datetime, with messageId compared against the datetime column.
     * It returns null when nothing matches and, unlike the writes, runs without a transaction.
     */
    @Override
    public MessageData getMessage(long messageId, int userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Messages WHERE userId = ? AND datetime = ?", 2);
        query.bindLong(1, userId);
        query.bindLong(2, messageId);
        database.assertNotSuspendingTransaction();
        MessageData message = null;
        MetadataDto media;
        // The cursor must be closed and the pooled query released on every path, including
        // exceptions, and the finally block below does both.
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            // Column indexes are looked up by name once, so the table's column order does not
            // matter. A missing column throws IllegalArgumentException.
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(c, "datetime");
            int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(c, "direction");
            int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(c, "message");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(c, "type");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(c, "status");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(c, "content");
            int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(c, "userId");
            int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(c, "first");
            int _cursorIndexOfMediaitemId = CursorUtil.getColumnIndexOrThrow(c, "media_itemid");
            int _cursorIndexOfMediaitemWidth = CursorUtil.getColumnIndexOrThrow(c, "media_itemwidth");
            int _cursorIndexOfMediaitemHeight = CursorUtil.getColumnIndexOrThrow(c, "media_itemheight");
            int _cursorIndexOfMediaitemDuration = CursorUtil.getColumnIndexOrThrow(c, "media_itemduration");
            int _cursorIndexOfMediaitemType = CursorUtil.getColumnIndexOrThrow(c, "media_itemtype");
            int _cursorIndexOfMediaitemThumbnail = CursorUtil.getColumnIndexOrThrow(c, "media_itemthumbnail");
            int _cursorIndexOfMediaitemStatus = CursorUtil.getColumnIndexOrThrow(c, "media_itemstatus");
            int _cursorIndexOfMediaitemWatched = CursorUtil.getColumnIndexOrThrow(c, "media_itemwatched");
            // Only the first row is read. With no row, message stays null and is returned as such.
            if (c.moveToFirst()) {
                // Metadata is null only when all eight media columns are NULL, which matches how
                // the adapters write a missing MetadataDto. If any one of them is set, the object
                // is built from whatever values are there.
                if (c.isNull(_cursorIndexOfMediaitemId) && c.isNull(_cursorIndexOfMediaitemWidth) && c.isNull(_cursorIndexOfMediaitemHeight) && c.isNull(_cursorIndexOfMediaitemDuration) && c.isNull(_cursorIndexOfMediaitemType) && c.isNull(_cursorIndexOfMediaitemThumbnail) && c.isNull(_cursorIndexOfMediaitemStatus) && c.isNull(_cursorIndexOfMediaitemWatched)) {
                    media = null;
                } else {
                    int _tmpMediaitemId;
                    _tmpMediaitemId = c.getInt(_cursorIndexOfMediaitemId);
                    int _tmpMediaitemWidth;
                    _tmpMediaitemWidth = c.getInt(_cursorIndexOfMediaitemWidth);
                    int _tmpMediaitemHeight;
                    _tmpMediaitemHeight = c.getInt(_cursorIndexOfMediaitemHeight);
                    int _tmpMediaitemDuration;
                    _tmpMediaitemDuration = c.getInt(_cursorIndexOfMediaitemDuration);
                    String _tmpMediaitemType;
                    if (c.isNull(_cursorIndexOfMediaitemType)) {
                        _tmpMediaitemType = null;
                    } else {
                        _tmpMediaitemType = c.getString(_cursorIndexOfMediaitemType);
                    }
                    String _tmpMediaitemThumbnail;
                    if (c.isNull(_cursorIndexOfMediaitemThumbnail)) {
                        _tmpMediaitemThumbnail = null;
                    } else {
                        _tmpMediaitemThumbnail = c.getString(_cursorIndexOfMediaitemThumbnail);
                    }
                    String _tmpMediaitemStatus;
                    if (c.isNull(_cursorIndexOfMediaitemStatus)) {
                        _tmpMediaitemStatus = null;
                    } else {
                        _tmpMediaitemStatus = c.getString(_cursorIndexOfMediaitemStatus);
                    }
                    boolean _tmpMediaitemWatched;
                    // Any non-zero stored value reads as watched.
                    _tmpMediaitemWatched = c.getInt(_cursorIndexOfMediaitemWatched) != 0;
                    media = new MetadataDto(_tmpMediaitemId, _tmpMediaitemWidth, _tmpMediaitemHeight, _tmpMediaitemDuration, _tmpMediaitemType, _tmpMediaitemThumbnail, _tmpMediaitemStatus, _tmpMediaitemWatched);
                }
                message = new MessageData();
                message.setDatetime(c.getLong(_cursorIndexOfTimestamp));
                String _tmpDirection;
                if (c.isNull(_cursorIndexOfDirection)) {
                    _tmpDirection = null;
                } else {
                    _tmpDirection = c.getString(_cursorIndexOfDirection);
                }
                message.setDirection(_tmpDirection);
                String _tmpMessage;
                if (c.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = c.getString(_cursorIndexOfMessage);
                }
                message.setMessage(_tmpMessage);
                String _tmpType;
                if (c.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = c.getString(_cursorIndexOfType);
                }
                message.setType(_tmpType);
                message.setStatus(c.getInt(_cursorIndexOfStatus));
                message.setContent(c.getInt(_cursorIndexOfContent));
                message.setUserId(c.getInt(_cursorIndexOfUser));
                message.setFirst(c.getInt(_cursorIndexOfFirst) != 0);
                message.setMetadata(media);
            }
            return message;
        } finally {
            c.close();
            query.release();
        }
    }

    @Override
    public long getMinId(int userId) {
        // type != 'separator' also excludes rows whose type is NULL, because a comparison with
        // NULL is never true in SQL. For example, datetimes 100 (separator), 200 and 300 give 200.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT datetime FROM Messages WHERE userId = ? AND type != 'separator' ORDER BY datetime ASC LIMIT 1", 1);
        query.bindLong(1, userId);
        database.assertNotSuspendingTransaction();
        // Returned when the user has no qualifying row, so 0 cannot be told apart from a stored
        // datetime of 0.
        long retVal = 0;
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            if (c.moveToFirst()) {
                long _tmp;
                _tmp = c.getLong(0);
                retVal = _tmp;
            }
            return retVal;
        } finally {
            c.close();
            query.release();
        }
    }

    @Override
    public long getMaxId(int userId) {
        // Same filter as getMinId, sorted newest first. For example, datetimes 100, 200 and 300
        // (separator) give 200.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT datetime FROM Messages WHERE userId = ? AND type != 'separator' ORDER BY datetime DESC LIMIT 1", 1);
        query.bindLong(1, userId);
        database.assertNotSuspendingTransaction();
        long retVal = 0;
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            if (c.moveToFirst()) {
                long _tmp;
                _tmp = c.getLong(0);
                retVal = _tmp;
            }
            return retVal;
        } finally {
            c.close();
            query.release();
        }
    }

    @Override
    public Flow observeMessages(int user) {
        // This one query object is reused for every re-run of the flow, so it is not released
        // after a single read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Messages WHERE userId = ?", 1);
        query.bindLong(1, user);
        // Room runs call() again and emits a fresh list each time a write invalidates the Messages
        // table. The false flag means the read is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(database, false, new String[]{"Messages"}, new Callable<List<MessageData>>() {

            // Hands the pooled query back only once this Callable is garbage-collected, because
            // the flow may call it any number of times before then.
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<MessageData> call() {
                Cursor c = DBUtil.query(database, query, false, null);
                try {
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(c, "datetime");
                    int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(c, "direction");
                    int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(c, "message");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(c, "type");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(c, "status");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(c, "content");
                    int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(c, "userId");
                    int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(c, "first");
                    int _cursorIndexOfMediaitemId = CursorUtil.getColumnIndexOrThrow(c, "media_itemid");
                    int _cursorIndexOfMediaitemWidth = CursorUtil.getColumnIndexOrThrow(c, "media_itemwidth");
                    int _cursorIndexOfMediaitemHeight = CursorUtil.getColumnIndexOrThrow(c, "media_itemheight");
                    int _cursorIndexOfMediaitemDuration = CursorUtil.getColumnIndexOrThrow(c, "media_itemduration");
                    int _cursorIndexOfMediaitemType = CursorUtil.getColumnIndexOrThrow(c, "media_itemtype");
                    int _cursorIndexOfMediaitemThumbnail = CursorUtil.getColumnIndexOrThrow(c, "media_itemthumbnail");
                    int _cursorIndexOfMediaitemStatus = CursorUtil.getColumnIndexOrThrow(c, "media_itemstatus");
                    int _cursorIndexOfMediaitemWatched = CursorUtil.getColumnIndexOrThrow(c, "media_itemwatched");
                    // Sized to the row count in advance. An empty result gives an empty list, not
                    // null.
                    List<MessageData> _result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        final MessageData _item;
                        final MetadataDto _tmpMedia;
                        // Same rule as getMessage: only an all-NULL media group maps to null
                        // metadata.
                        if (c.isNull(_cursorIndexOfMediaitemId) && c.isNull(_cursorIndexOfMediaitemWidth) && c.isNull(_cursorIndexOfMediaitemHeight) && c.isNull(_cursorIndexOfMediaitemDuration) && c.isNull(_cursorIndexOfMediaitemType) && c.isNull(_cursorIndexOfMediaitemThumbnail) && c.isNull(_cursorIndexOfMediaitemStatus) && c.isNull(_cursorIndexOfMediaitemWatched)) {
                            _tmpMedia = null;
                        } else {
                            final int _tmpMediaitemId;
                            _tmpMediaitemId = c.getInt(_cursorIndexOfMediaitemId);
                            final int _tmpMediaitemWidth;
                            _tmpMediaitemWidth = c.getInt(_cursorIndexOfMediaitemWidth);
                            final int _tmpMediaitemHeight;
                            _tmpMediaitemHeight = c.getInt(_cursorIndexOfMediaitemHeight);
                            final int _tmpMediaitemDuration;
                            _tmpMediaitemDuration = c.getInt(_cursorIndexOfMediaitemDuration);
                            final String _tmpMediaitemType;
                            if (c.isNull(_cursorIndexOfMediaitemType)) {
                                _tmpMediaitemType = null;
                            } else {
                                _tmpMediaitemType = c.getString(_cursorIndexOfMediaitemType);
                            }
                            final String _tmpMediaitemThumbnail;
                            if (c.isNull(_cursorIndexOfMediaitemThumbnail)) {
                                _tmpMediaitemThumbnail = null;
                            } else {
                                _tmpMediaitemThumbnail = c.getString(_cursorIndexOfMediaitemThumbnail);
                            }
                            final String _tmpMediaitemStatus;
                            if (c.isNull(_cursorIndexOfMediaitemStatus)) {
                                _tmpMediaitemStatus = null;
                            } else {
                                _tmpMediaitemStatus = c.getString(_cursorIndexOfMediaitemStatus);
                            }
                            final boolean _tmpMediaitemWatched;
                            _tmpMediaitemWatched = c.getInt(_cursorIndexOfMediaitemWatched) != 0;
                            _tmpMedia = new MetadataDto(_tmpMediaitemId, _tmpMediaitemWidth, _tmpMediaitemHeight, _tmpMediaitemDuration, _tmpMediaitemType, _tmpMediaitemThumbnail, _tmpMediaitemStatus, _tmpMediaitemWatched);
                        }
                        _item = new MessageData();
                        _item.setDatetime(c.getLong(_cursorIndexOfTimestamp));
                        final String _tmpDirection;
                        if (c.isNull(_cursorIndexOfDirection)) {
                            _tmpDirection = null;
                        } else {
                            _tmpDirection = c.getString(_cursorIndexOfDirection);
                        }
                        _item.setDirection(_tmpDirection);
                        final String _tmpMessage;
                        if (c.isNull(_cursorIndexOfMessage)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = c.getString(_cursorIndexOfMessage);
                        }
                        _item.setMessage(_tmpMessage);
                        final String _tmpType;
                        if (c.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = c.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        _item.setStatus(c.getInt(_cursorIndexOfStatus));
                        _item.setContent(c.getInt(_cursorIndexOfContent));
                        _item.setUserId(c.getInt(_cursorIndexOfUser));
                        _item.setFirst(c.getInt(_cursorIndexOfFirst) != 0);
                        _item.setMetadata(_tmpMedia);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the query has to outlive this call
                    // for the next emission.
                    c.close();
                }
            }
        });
    }

    @Override
    public List<MessageData> getMessages(int userId) {
        List<MessageData> messageList;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Messages WHERE userId = ?", 1);
        query.bindLong(1, userId);
        database.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(c, "datetime");
            int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(c, "direction");
            int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(c, "message");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(c, "type");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(c, "status");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(c, "content");
            int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(c, "userId");
            int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(c, "first");
            int _cursorIndexOfMediaitemId = CursorUtil.getColumnIndexOrThrow(c, "media_itemid");
            int _cursorIndexOfMediaitemWidth = CursorUtil.getColumnIndexOrThrow(c, "media_itemwidth");
            int _cursorIndexOfMediaitemHeight = CursorUtil.getColumnIndexOrThrow(c, "media_itemheight");
            int _cursorIndexOfMediaitemDuration = CursorUtil.getColumnIndexOrThrow(c, "media_itemduration");
            int _cursorIndexOfMediaitemType = CursorUtil.getColumnIndexOrThrow(c, "media_itemtype");
            int _cursorIndexOfMediaitemThumbnail = CursorUtil.getColumnIndexOrThrow(c, "media_itemthumbnail");
            int _cursorIndexOfMediaitemStatus = CursorUtil.getColumnIndexOrThrow(c, "media_itemstatus");
            int _cursorIndexOfMediaitemWatched = CursorUtil.getColumnIndexOrThrow(c, "media_itemwatched");
            // Sized to the row count in advance. A user with no rows gets an empty list, not null.
            messageList = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                MetadataDto media;
                MessageData message;
                // Metadata is null only when all eight media columns are NULL, as in the other
                // readers.
                if (c.isNull(_cursorIndexOfMediaitemId) && c.isNull(_cursorIndexOfMediaitemWidth) && c.isNull(_cursorIndexOfMediaitemHeight) && c.isNull(_cursorIndexOfMediaitemDuration) && c.isNull(_cursorIndexOfMediaitemType) && c.isNull(_cursorIndexOfMediaitemThumbnail) && c.isNull(_cursorIndexOfMediaitemStatus) && c.isNull(_cursorIndexOfMediaitemWatched)) {
                    media = null;
                } else {
                    int _tmpMediaitemId;
                    _tmpMediaitemId = c.getInt(_cursorIndexOfMediaitemId);
                    int _tmpMediaitemWidth;
                    _tmpMediaitemWidth = c.getInt(_cursorIndexOfMediaitemWidth);
                    int _tmpMediaitemHeight;
                    _tmpMediaitemHeight = c.getInt(_cursorIndexOfMediaitemHeight);
                    int _tmpMediaitemDuration;
                    _tmpMediaitemDuration = c.getInt(_cursorIndexOfMediaitemDuration);
                    String _tmpMediaitemType;
                    if (c.isNull(_cursorIndexOfMediaitemType)) {
                        _tmpMediaitemType = null;
                    } else {
                        _tmpMediaitemType = c.getString(_cursorIndexOfMediaitemType);
                    }
                    String _tmpMediaitemThumbnail;
                    if (c.isNull(_cursorIndexOfMediaitemThumbnail)) {
                        _tmpMediaitemThumbnail = null;
                    } else {
                        _tmpMediaitemThumbnail = c.getString(_cursorIndexOfMediaitemThumbnail);
                    }
                    String _tmpMediaitemStatus;
                    if (c.isNull(_cursorIndexOfMediaitemStatus)) {
                        _tmpMediaitemStatus = null;
                    } else {
                        _tmpMediaitemStatus = c.getString(_cursorIndexOfMediaitemStatus);
                    }
                    boolean _tmpMediaitemWatched;
                    _tmpMediaitemWatched = c.getInt(_cursorIndexOfMediaitemWatched) != 0;
                    media = new MetadataDto(_tmpMediaitemId, _tmpMediaitemWidth, _tmpMediaitemHeight, _tmpMediaitemDuration, _tmpMediaitemType, _tmpMediaitemThumbnail, _tmpMediaitemStatus, _tmpMediaitemWatched);
                }
                message = new MessageData();
                message.setDatetime(c.getLong(_cursorIndexOfTimestamp));
                String _tmpDirection;
                if (c.isNull(_cursorIndexOfDirection)) {
                    _tmpDirection = null;
                } else {
                    _tmpDirection = c.getString(_cursorIndexOfDirection);
                }
                message.setDirection(_tmpDirection);
                String _tmpMessage;
                if (c.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = c.getString(_cursorIndexOfMessage);
                }
                message.setMessage(_tmpMessage);
                String _tmpType;
                if (c.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = c.getString(_cursorIndexOfType);
                }
                message.setType(_tmpType);
                message.setStatus(c.getInt(_cursorIndexOfStatus));
                message.setContent(c.getInt(_cursorIndexOfContent));
                message.setUserId(c.getInt(_cursorIndexOfUser));
                message.setFirst(c.getInt(_cursorIndexOfFirst) != 0);
                message.setMetadata(media);
                messageList.add(message);
            }
            return messageList;
        } finally {
            // Closes the cursor, then returns the pooled query for reuse, on success and on
            // failure.
            c.close();
            query.release();
        }
    }
}
