package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto;
import pl.fenrira.core.models.MessageData;
import c3.i_2;
import c3.j_2;
import c3.r_2;
import c3.u_2;
import c3.z_2;
import e3.a_2;
import e3.b_2;
import g3.k_2;
import oc.f_2;
import sb.d_2;

/**
 * Data access for the Messages table; rows are keyed by the pair (datetime, userId), which the
 * delete, update and single-row lookup all match on.
 */
public final class MessageDao2 extends MessageBuffer {

    private final r_2 database;
    private final j_2 insertAdapter;
    private final i_2 deleteAdapter;
    private final i_2 updateAdapter;
    private final z_2 deleteAllForUserStatement;
    private final z_2 markOutgoingReadBeforeLatestIncomingStatement;
    private final z_2 markIncomingReadStatement;
    private final z_2 markAllOutgoingReadStatement;
    private final z_2 expireOutgoingStatement;

    public MessageDao2(r_2 _db) {
        database = _db;
        insertAdapter = new j_2(_db) {

            @Override
            protected String e() {
                // INSERT OR REPLACE overwrites an existing row that collides on a unique key
                // instead of failing, so a re-inserted message replaces its stored copy.
                return "INSERT OR REPLACE INTO `Messages` (`datetime`,`direction`,`message`,`type`,`status`,`content`,`userId`,`first`,`media_itemid`,`media_itemwidth`,`media_itemheight`,`media_itemduration`,`media_itemtype`,`media_itemthumbnail`,`media_itemstatus`,`media_itemwatched`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 statement, Object value) {
                bind(statement, (MessageData) value);
            }

            // Bind order must follow the column order of the INSERT text, positions 1 to 16.
            // Nullable strings are bound as SQL NULL, never as an empty string.
            protected void bind(k_2 statement, MessageData value) {
                statement.d1(1, value.getDatetime());
                if (value.getDirection() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, value.getDirection());
                }
                if (value.getMessage() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, value.getMessage());
                }
                if (value.getType() == null) {
                    statement.v1(4);
                } else {
                    statement.L0(4, value.getType());
                }
                statement.d1(5, value.getStatus());
                statement.d1(6, value.getContent());
                statement.d1(7, value.getUserId());
                // The boolean is stored as 1 or 0, which the readers turn back into a boolean with
                // != 0.
                statement.d1(8, (long) (value.getFirst() ? 1 : 0));
                MetadataDto metadata = value.getMetadata();
                if (metadata != null) {
                    statement.d1(9, metadata.getId());
                    statement.d1(10, metadata.getWidth());
                    statement.d1(11, metadata.getHeight());
                    statement.d1(12, metadata.getDuration());
                    if (metadata.getType() == null) {
                        statement.v1(13);
                    } else {
                        statement.L0(13, metadata.getType());
                    }
                    if (metadata.getThumbnail() == null) {
                        statement.v1(14);
                    } else {
                        statement.L0(14, metadata.getThumbnail());
                    }
                    if (metadata.getStatus() == null) {
                        statement.v1(15);
                    } else {
                        statement.L0(15, metadata.getStatus());
                    }
                    statement.d1(16, (long) (metadata.getWatched() ? 1 : 0));
                } else {
                    statement.v1(9);
                    statement.v1(10);
                    statement.v1(11);
                    statement.v1(12);
                    statement.v1(13);
                    statement.v1(14);
                    statement.v1(15);
                    statement.v1(16);
                }
            }
        };
        deleteAdapter = new i_2(_db) {

            @Override
            protected String e() {
                return "DELETE FROM `Messages` WHERE `datetime` = ? AND `userId` = ?";
            }

            @Override
            protected void i(k_2 statement, Object value) {
                bind(statement, (MessageData) value);
            }

            // Only the key columns are bound, so any other differences between the passed message
            // and the stored row are ignored.
            protected void bind(k_2 statement, MessageData value) {
                statement.d1(1, value.getDatetime());
                statement.d1(2, value.getUserId());
            }
        };
        updateAdapter = new i_2(_db) {

            @Override
            protected String e() {
                // UPDATE OR ABORT matches on the old datetime and userId. Because positions 1 and
                // 7 bind those same values again, this update cannot move a row to a new key.
                return "UPDATE OR ABORT `Messages` SET `datetime` = ?,`direction` = ?,`message` = ?,`type` = ?,`status` = ?,`content` = ?,`userId` = ?,`first` = ?,`media_itemid` = ?,`media_itemwidth` = ?,`media_itemheight` = ?,`media_itemduration` = ?,`media_itemtype` = ?,`media_itemthumbnail` = ?,`media_itemstatus` = ?,`media_itemwatched` = ? WHERE `datetime` = ? AND `userId` = ?";
            }

            @Override
            protected void i(k_2 statement, Object value) {
                bind(statement, (MessageData) value);
            }

            // Positions 1 to 16 repeat the insert binding; positions 17 and 18 fill the WHERE key
            // and must stay last.
            protected void bind(k_2 statement, MessageData value) {
                statement.d1(1, value.getDatetime());
                if (value.getDirection() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, value.getDirection());
                }
                if (value.getMessage() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, value.getMessage());
                }
                if (value.getType() == null) {
                    statement.v1(4);
                } else {
                    statement.L0(4, value.getType());
                }
                statement.d1(5, value.getStatus());
                statement.d1(6, value.getContent());
                statement.d1(7, value.getUserId());
                statement.d1(8, (long) (value.getFirst() ? 1 : 0));
                MetadataDto metadata = value.getMetadata();
                if (metadata != null) {
                    statement.d1(9, metadata.getId());
                    statement.d1(10, metadata.getWidth());
                    statement.d1(11, metadata.getHeight());
                    statement.d1(12, metadata.getDuration());
                    if (metadata.getType() == null) {
                        statement.v1(13);
                    } else {
                        statement.L0(13, metadata.getType());
                    }
                    if (metadata.getThumbnail() == null) {
                        statement.v1(14);
                    } else {
                        statement.L0(14, metadata.getThumbnail());
                    }
                    if (metadata.getStatus() == null) {
                        statement.v1(15);
                    } else {
                        statement.L0(15, metadata.getStatus());
                    }
                    statement.d1(16, (long) (metadata.getWatched() ? 1 : 0));
                } else {
                    statement.v1(9);
                    statement.v1(10);
                    statement.v1(11);
                    statement.v1(12);
                    statement.v1(13);
                    statement.v1(14);
                    statement.v1(15);
                    statement.v1(16);
                }
                statement.d1(17, value.getDatetime());
                statement.d1(18, value.getUserId());
            }
        };
        deleteAllForUserStatement = new z_2(_db) {

            @Override
            public String e() {
                return "DELETE FROM Messages WHERE userId = ?";
            }
        };
        markOutgoingReadBeforeLatestIncomingStatement = new z_2(_db) {

            @Override
            public String e() {
                // Marks the user's outgoing messages in status 2 as status 1 when they are older
                // than the newest incoming message. If the user has no incoming message, the
                // subquery yields NULL, the comparison is never true, and no row changes.
                return "UPDATE Messages SET status = 1 WHERE (SELECT datetime FROM Messages WHERE userId = ? AND direction = 'IN' ORDER BY datetime DESC LIMIT 1) > datetime AND userId = ? AND direction = 'OUT' AND status = 2";
            }
        };
        markIncomingReadStatement = new z_2(_db) {

            @Override
            public String e() {
                return "UPDATE Messages SET status = 1 WHERE userId = ? AND direction = 'IN' AND status = 2";
            }
        };
        markAllOutgoingReadStatement = new z_2(_db) {

            @Override
            public String e() {
                return "UPDATE Messages SET status = 1 WHERE userId = ? AND direction = 'OUT'";
            }
        };
        expireOutgoingStatement = new z_2(_db) {

            @Override
            public String e() {
                // Outgoing messages still in status 3 get status 4 when datetime is below the
                // cutoff (second parameter minus third). For example, maxTS 1000 and offset 300
                // give a cutoff of 700, so a row at 699 changes and a row at 700 does not.
                return "UPDATE Messages SET status = 4 WHERE userId = ? AND direction = 'OUT' AND status = 3 AND datetime < (? - ?)";
            }
        };
    }

    // No type converters are needed by this DAO.
    public static List getRequiredConverters() {
        // No type converters are needed by this DAO.
        return Collections.emptyList();
    }

    @Override
    public Object k(final MessageData message, d_2 $completion) {
        // Runs the update inside a transaction via the suspend-style helper; database.G() marks
        // success before database.j() ends the transaction, and an exception skips G() so the work
        // is rolled back.
        return androidx.room.a_2.c(database, true, new Callable<ob.z_2>() {

            @Override
            public ob.z_2 call() {
                database.e();
                try {
                    updateAdapter.j(message);
                    database.G();
                    return ob.z_2.a;
                } finally {
                    database.j();
                }
            }
        }, $completion);
    }

    @Override
    public long h(MessageData message) {
        // Synchronous single insert; the returned value comes from the insert adapter for one row.
        database.d();
        database.e();
        try {
            long messageId = insertAdapter.m(message);
            database.G();
            return messageId;
        } finally {
            database.j();
        }
    }

    @Override
    public Object a(final List messages, d_2 $completion) {
        // The batch insert runs as one transaction, so a failure partway through leaves none of
        // the list stored.
        return androidx.room.a_2.c(database, true, new Callable<ob.z_2>() {

            @Override
            public ob.z_2 call() {
                database.e();
                try {
                    insertAdapter.j(messages);
                    database.G();
                    return ob.z_2.a;
                } finally {
                    database.j();
                }
            }
        }, $completion);
    }

    /**
     * Removes every message row for the user.
     */
    @Override
    public void e(int user) {
        database.d();
        // The compiled statement is acquired before the transaction and always handed back in the
        // outer finally, even if binding or execution throws.
        k_2 stmt = deleteAllForUserStatement.b();
        stmt.d1(1, user);
        try {
            database.e();
            try {
                stmt.D();
                database.G();
            } finally {
                database.j();
            }
        } finally {
            deleteAllForUserStatement.h(stmt);
        }
    }

    /**
     * Returns the number of incoming rows moved from status 2 to 1 for this user.
     */
    @Override
    public int l(int user) {
        database.d();
        k_2 stmt = markIncomingReadStatement.b();
        stmt.d1(1, user);
        try {
            database.e();
            try {
                int result = stmt.D();
                database.G();
                return result;
            } finally {
                database.j();
            }
        } finally {
            markIncomingReadStatement.h(stmt);
        }
    }

    /**
     * The cutoff is computed in SQL as maxTS - offset, so offset must use the same unit as
     * datetime. A negative offset pushes the cutoff past maxTS.
     */
    @Override
    public void g(int user, long maxTS, int offset) {
        database.d();
        k_2 stmt = expireOutgoingStatement.b();
        stmt.d1(1, user);
        stmt.d1(2, maxTS);
        stmt.d1(3, offset);
        try {
            database.e();
            try {
                stmt.D();
                database.G();
            } finally {
                database.j();
            }
        } finally {
            expireOutgoingStatement.h(stmt);
        }
    }

    /**
     * Sets every outgoing message of the user to status 1 whatever its current status, and returns
     * how many rows changed.
     */
    @Override
    public int f(int user) {
        database.d();
        k_2 stmt = markAllOutgoingReadStatement.b();
        stmt.d1(1, user);
        try {
            database.e();
            try {
                int result = stmt.D();
                database.G();
                return result;
            } finally {
                database.j();
            }
        } finally {
            markAllOutgoingReadStatement.h(stmt);
        }
    }

    @Override
    public int m(int user) {
        database.d();
        // The same user id fills both placeholders, the one in the subquery and the one in the
        // outer filter; they must agree, or the newest incoming message of one user would be
        // applied to another.
        k_2 stmt = markOutgoingReadBeforeLatestIncomingStatement.b();
        stmt.d1(1, user);
        stmt.d1(2, user);
        try {
            database.e();
            try {
                int result = stmt.D();
                database.G();
                return result;
            } finally {
                database.j();
            }
        } finally {
            markOutgoingReadBeforeLatestIncomingStatement.h(stmt);
        }
    }

    /**
     * Returns null when no row matches. Only the first row is read if several share the key.
     */
    @Override
    public MessageData b(long messageId, int userId) {
        u_2 query = u_2.h("SELECT * FROM Messages WHERE userId = ? AND datetime = ?", 2);
        query.d1(1, userId);
        query.d1(2, messageId);
        database.d();
        MessageData message = null;
        MetadataDto media;
        Cursor c = b_2.c(database, query, false, null);
        try {
            int _cursorIndexOfTimestamp = a_2.e(c, "datetime");
            int _cursorIndexOfDirection = a_2.e(c, "direction");
            int _cursorIndexOfMessage = a_2.e(c, "message");
            int _cursorIndexOfType = a_2.e(c, "type");
            int _cursorIndexOfStatus = a_2.e(c, "status");
            int _cursorIndexOfContent = a_2.e(c, "content");
            int _cursorIndexOfUser = a_2.e(c, "userId");
            int _cursorIndexOfFirst = a_2.e(c, "first");
            int _cursorIndexOfMediaitemId = a_2.e(c, "media_itemid");
            int _cursorIndexOfMediaitemWidth = a_2.e(c, "media_itemwidth");
            int _cursorIndexOfMediaitemHeight = a_2.e(c, "media_itemheight");
            int _cursorIndexOfMediaitemDuration = a_2.e(c, "media_itemduration");
            int _cursorIndexOfMediaitemType = a_2.e(c, "media_itemtype");
            int _cursorIndexOfMediaitemThumbnail = a_2.e(c, "media_itemthumbnail");
            int _cursorIndexOfMediaitemStatus = a_2.e(c, "media_itemstatus");
            int _cursorIndexOfMediaitemWatched = a_2.e(c, "media_itemwatched");
            if (c.moveToFirst()) {
                // A media group counts as absent only when all eight media columns are NULL. If
                // any one is set, the others are read as-is, and numeric NULLs come back from
                // getInt as 0.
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
            }
            return message;
        } finally {
            c.close();
            query.release();
        }
    }

    /**
     * Oldest non-separator timestamp for the user, or 0 when none exists. A stored 0 cannot be
     * told apart from "no rows". Rows whose type is NULL are also excluded, because NULL !=
     * 'separator' is not true.
     */
    @Override
    public long j(int userId) {
        u_2 query = u_2.h("SELECT datetime FROM Messages WHERE userId = ? AND type != 'separator' ORDER BY datetime ASC LIMIT 1", 1);
        query.d1(1, userId);
        database.d();
        long retVal = 0;
        Cursor c = b_2.c(database, query, false, null);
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

    /**
     * Newest non-separator timestamp for the user, with the same 0 and NULL-type behaviour as the
     * oldest-timestamp query.
     */
    @Override
    public long i(int userId) {
        u_2 query = u_2.h("SELECT datetime FROM Messages WHERE userId = ? AND type != 'separator' ORDER BY datetime DESC LIMIT 1", 1);
        query.d1(1, userId);
        database.d();
        long retVal = 0;
        Cursor c = b_2.c(database, query, false, null);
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

    /**
     * Returns an observable query over the Messages table, so call() re-runs on table changes. The
     * query object is therefore kept open and released only in finalize, not after each run.
     */
    @Override
    public f_2 c(int user) {
        u_2 query = u_2.h("SELECT * FROM Messages WHERE userId = ?", 1);
        query.d1(1, user);
        return androidx.room.a_2.a(database, false, new String[]{"Messages"}, new Callable<List<MessageData>>() {

            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<MessageData> call() {
                Cursor c = b_2.c(database, query, false, null);
                try {
                    int _cursorIndexOfTimestamp = a_2.e(c, "datetime");
                    int _cursorIndexOfDirection = a_2.e(c, "direction");
                    int _cursorIndexOfMessage = a_2.e(c, "message");
                    int _cursorIndexOfType = a_2.e(c, "type");
                    int _cursorIndexOfStatus = a_2.e(c, "status");
                    int _cursorIndexOfContent = a_2.e(c, "content");
                    int _cursorIndexOfUser = a_2.e(c, "userId");
                    int _cursorIndexOfFirst = a_2.e(c, "first");
                    int _cursorIndexOfMediaitemId = a_2.e(c, "media_itemid");
                    int _cursorIndexOfMediaitemWidth = a_2.e(c, "media_itemwidth");
                    int _cursorIndexOfMediaitemHeight = a_2.e(c, "media_itemheight");
                    int _cursorIndexOfMediaitemDuration = a_2.e(c, "media_itemduration");
                    int _cursorIndexOfMediaitemType = a_2.e(c, "media_itemtype");
                    int _cursorIndexOfMediaitemThumbnail = a_2.e(c, "media_itemthumbnail");
                    int _cursorIndexOfMediaitemStatus = a_2.e(c, "media_itemstatus");
                    int _cursorIndexOfMediaitemWatched = a_2.e(c, "media_itemwatched");
                    // The cursor is closed after every run, but the query is not released here,
                    // because later re-runs reuse it.
                    List<MessageData> _result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        final MessageData _item;
                        final MetadataDto _tmpMedia;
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
                    c.close();
                }
            }
        });
    }

    /**
     * Blocking one-shot read of every message row for the user, in the database's natural order.
     * Both the cursor and the query are released when it finishes.
     */
    @Override
    public List<MessageData> d(int userId) {
        List<MessageData> messageList;
        u_2 query = u_2.h("SELECT * FROM Messages WHERE userId = ?", 1);
        query.d1(1, userId);
        database.d();
        Cursor c = b_2.c(database, query, false, null);
        try {
            int _cursorIndexOfTimestamp = a_2.e(c, "datetime");
            int _cursorIndexOfDirection = a_2.e(c, "direction");
            int _cursorIndexOfMessage = a_2.e(c, "message");
            int _cursorIndexOfType = a_2.e(c, "type");
            int _cursorIndexOfStatus = a_2.e(c, "status");
            int _cursorIndexOfContent = a_2.e(c, "content");
            int _cursorIndexOfUser = a_2.e(c, "userId");
            int _cursorIndexOfFirst = a_2.e(c, "first");
            int _cursorIndexOfMediaitemId = a_2.e(c, "media_itemid");
            int _cursorIndexOfMediaitemWidth = a_2.e(c, "media_itemwidth");
            int _cursorIndexOfMediaitemHeight = a_2.e(c, "media_itemheight");
            int _cursorIndexOfMediaitemDuration = a_2.e(c, "media_itemduration");
            int _cursorIndexOfMediaitemType = a_2.e(c, "media_itemtype");
            int _cursorIndexOfMediaitemThumbnail = a_2.e(c, "media_itemthumbnail");
            int _cursorIndexOfMediaitemStatus = a_2.e(c, "media_itemstatus");
            int _cursorIndexOfMediaitemWatched = a_2.e(c, "media_itemwatched");
            messageList = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                MetadataDto media;
                MessageData message;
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
            c.close();
            query.release();
        }
    }
}
