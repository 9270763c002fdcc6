/*
 * Stores per-user vote rows through Room and serves them to the id synchronisation logic that
 * IdSyncer defines. Users can be inserted, updated, deleted or cleared, and the whole table can be
 * watched as a Flow. The isOnline column can be set in bulk for all ids inside or outside a given
 * set. Most methods block and run on the caller's thread, each in its own transaction. awaitResult
 * and load are the exceptions, returning a suspend result and a Flow. A Thumbnail is stored as a
 * JSON string, and the ThumbnailCodec that converts it is fetched lazily from the database and
 * shared by every insert, update and read.
 */
package app.vote.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.vote.UserVoteEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import pl.fenrira.core.models.Thumbnail;

import kotlin.coroutines.Continuation;

public final class UserVoteDao extends IdSyncer {

    private final RoomDatabase __db;

    /**
     * Starts as null and is filled on first use by getThumbnailCodec. It is not final because of
     * that lazy lookup.
     */
    private ThumbnailCodec __thumbnailCodec;

    private final EntityInsertionAdapter<UserVoteEntity> __insertionAdapterOfUserVoteEntity;

    private final EntityDeletionOrUpdateAdapter<UserVoteEntity> __deletionAdapterOfUserVoteEntity;

    private final EntityDeletionOrUpdateAdapter<UserVoteEntity> __updateAdapterOfUserVoteEntity;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public UserVoteDao(final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE makes inserting a user whose id already exists overwrite the old row,
        // so insert and insertAll act as upserts.
        this.__insertionAdapterOfUserVoteEntity = new EntityInsertionAdapter<UserVoteEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `UserVoteEntity` (`id`,`timestamp`,`login`,`av64`,`av96`,`age`,`star`,`location`,`count`,`isOnline`,`isHidden`,`exists`,`thumbnail`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final UserVoteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                if (value.getLogin() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLogin());
                }
                if (value.getAv64() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAv64());
                }
                if (value.getAv96() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAv96());
                }
                stmt.bindLong(6, value.getAge());
                stmt.bindLong(7, value.getStar());
                if (value.getLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLocation());
                }
                stmt.bindLong(9, value.getCount());
                final int _tmp;
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false. The read side in load maps any nonzero value back to true.
                _tmp = value.isOnline() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isHidden() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getExists() ? 1 : 0;
                stmt.bindLong(12, _tmp_2);
                // The thumbnail is serialized to JSON by the codec. If the codec yields null, the
                // column gets SQL NULL.
                final String _tmp_3 = getThumbnailCodec().toJson(value.getThumbnail());
                if (_tmp_3 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_3);
                }
            }
        };
        // Deletion matches on id alone, so any entity with the right id removes the stored row,
        // whatever its other fields hold.
        this.__deletionAdapterOfUserVoteEntity = new EntityDeletionOrUpdateAdapter<UserVoteEntity>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `UserVoteEntity` WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final UserVoteEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Same column binding as the insert adapter, but UPDATE OR ABORT only changes an existing
        // row, and a constraint violation aborts the statement with an exception.
        this.__updateAdapterOfUserVoteEntity = new EntityDeletionOrUpdateAdapter<UserVoteEntity>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `UserVoteEntity` SET `id` = ?,`timestamp` = ?,`login` = ?,`av64` = ?,`av96` = ?,`age` = ?,`star` = ?,`location` = ?,`count` = ?,`isOnline` = ?,`isHidden` = ?,`exists` = ?,`thumbnail` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final UserVoteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                if (value.getLogin() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLogin());
                }
                if (value.getAv64() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAv64());
                }
                if (value.getAv96() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAv96());
                }
                stmt.bindLong(6, value.getAge());
                stmt.bindLong(7, value.getStar());
                if (value.getLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLocation());
                }
                stmt.bindLong(9, value.getCount());
                final int _tmp;
                _tmp = value.isOnline() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isHidden() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getExists() ? 1 : 0;
                stmt.bindLong(12, _tmp_2);
                final String _tmp_3 = getThumbnailCodec().toJson(value.getThumbnail());
                if (_tmp_3 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_3);
                }
                // The id is bound again as the WHERE key. Position 1 rewrites it to the same
                // value.
                stmt.bindLong(14, value.getId());
            }
        };
        // One prepared DELETE of every row, reused across clear calls.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM uservoteentity";
                return query;
            }
        };
    }

    @Override
    public void sendIds(int[] ids, boolean debug) {
        // Room throws if this blocking call is made inside a suspending withTransaction block,
        // where it could deadlock the transaction thread.
        __db.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list needs one placeholder per id. For ids {5,
        // 7}, the text becomes "UPDATE uservoteentity SET isOnline = ? WHERE id NOT IN (?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE uservoteentity SET isOnline = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id NOT IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholder 1 receives the flag as 1 or 0, and the ids fill placeholders 2 onward in
        // array order. With debug true and ids {5, 7}, the bindings are 1, 5, 7, so every row
        // except ids 5 and 7 gets isOnline = 1.
        int _argIndex = 1;
        final int _tmp = debug ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        for (int _item : ids) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The statement is compiled outside the transaction, and only its execution is wrapped, so
        // the bulk update commits or rolls back as one unit.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void sendIdsForced(int[] ids, boolean debug) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE uservoteentity SET isOnline = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp = debug ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        for (int _item : ids) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Integer> getPageIds(final int limit) {
        // Without ORDER BY, which ids make up the page is left to SQLite. The call blocks on the
        // calling thread.
        final String _sql = "SELECT (id) FROM uservoteentity LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The limit goes in as a bound parameter. Per SQLite, a negative limit means no upper
        // bound, so all ids are returned.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is presized to the cursor's row count, which never exceeds the limit.
            final ArrayList<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // Column 0 is read as a nullable Integer, so a NULL id becomes a null list element
                // rather than 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public  Flow load() {
        final String _sql = "SELECT `uservoteentity`.`id` AS `id`, `uservoteentity`.`timestamp` AS `timestamp`, `uservoteentity`.`login` AS `login`, `uservoteentity`.`av64` AS `av64`, `uservoteentity`.`av96` AS `av96`, `uservoteentity`.`age` AS `age`, `uservoteentity`.`star` AS `star`, `uservoteentity`.`location` AS `location`, `uservoteentity`.`count` AS `count`, `uservoteentity`.`isOnline` AS `isOnline`, `uservoteentity`.`isHidden` AS `isHidden`, `uservoteentity`.`exists` AS `exists`, `uservoteentity`.`thumbnail` AS `thumbnail` FROM uservoteentity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flow re-queries the whole table each time Room invalidates uservoteentity, emitting
        // a full new list, which is empty when the table is.
        return androidx.room.CoroutinesRoom.createFlow(__db, false, new String[]{"uservoteentity"}, new Callable<List<UserVoteEntity>>() {
            @Override
            public List<UserVoteEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = 0;
                    final int _cursorIndexOfTimestamp = 1;
                    final int _cursorIndexOfLogin = 2;
                    final int _cursorIndexOfAv64 = 3;
                    final int _cursorIndexOfAv96 = 4;
                    final int _cursorIndexOfAge = 5;
                    final int _cursorIndexOfStar = 6;
                    final int _cursorIndexOfLocation = 7;
                    final int _cursorIndexOfCount = 8;
                    final int _cursorIndexOfIsOnline = 9;
                    final int _cursorIndexOfIsHidden = 10;
                    final int _cursorIndexOfExists = 11;
                    final int _cursorIndexOfThumbnail = 12;
                    final List<UserVoteEntity> _result = new ArrayList<UserVoteEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UserVoteEntity _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpLogin;
                        if (_cursor.isNull(_cursorIndexOfLogin)) {
                            _tmpLogin = null;
                        } else {
                            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
                        }
                        final String _tmpAv64;
                        if (_cursor.isNull(_cursorIndexOfAv64)) {
                            _tmpAv64 = null;
                        } else {
                            _tmpAv64 = _cursor.getString(_cursorIndexOfAv64);
                        }
                        final String _tmpAv96;
                        if (_cursor.isNull(_cursorIndexOfAv96)) {
                            _tmpAv96 = null;
                        } else {
                            _tmpAv96 = _cursor.getString(_cursorIndexOfAv96);
                        }
                        final int _tmpAge;
                        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
                        final int _tmpStar;
                        _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                        final String _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                        }
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        final boolean _tmpIsOnline;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
                        // Any nonzero stored value reads back as true, matching the 1/0 encoding
                        // used when binding.
                        _tmpIsOnline = _tmp != 0;
                        final boolean _tmpIsHidden;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHidden);
                        _tmpIsHidden = _tmp_1 != 0;
                        final boolean _tmpExists;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfExists);
                        _tmpExists = _tmp_2 != 0;
                        final Thumbnail _tmpThumbnail;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfThumbnail);
                        }
                        // The raw column, possibly null, is handed to the codec, so how a missing
                        // thumbnail is represented is left to the codec.
                        _tmpThumbnail = getThumbnailCodec().fromJson(_tmp_3);
                        _item = new UserVoteEntity(_tmpId, _tmpTimestamp, _tmpLogin, _tmpAv64, _tmpAv96, _tmpAge, _tmpStar, _tmpLocation, _tmpCount, _tmpIsOnline, _tmpIsHidden, _tmpExists, _tmpThumbnail);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The flow re-runs this same query on every invalidation, so the query object is
                // released only when the callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public void onIdsLoaded(int... ids) {
        // Runs the inherited onIdsLoaded inside one transaction, so all DAO writes it performs
        // commit together or are rolled back together if it throws.
        __db.beginTransaction();
        try {
            super.onIdsLoaded(ids);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole list is inserted with insert-or-replace in one transaction, so a failure on any
     * element rolls back all of them. An empty list commits nothing. The raw List is passed
     * straight to the adapter, so its elements must be UserVoteEntity.
     */
    @Override
    public void insertAll(final List list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserVoteEntity.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it returns to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public void delete(Object event) {
        // Passing anything other than a UserVoteEntity fails with ClassCastException before the
        // database is touched.
        deleteVote((UserVoteEntity) event);
    }

    @Override
    public Object awaitResult(Continuation<? super Integer> $completion) {
        // Counts all stored users. The result is delivered through the continuation, and the query
        // can be cancelled with the coroutine.
        final String _sql = "SELECT COUNT(*) FROM uservoteentity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final Integer _result;
                    // COUNT(*) always yields one row, so the result is the row count, which is 0
                    // for an empty table.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This is a one-shot query, so it is released with the cursor after its single
                    // run.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking delete by id in its own transaction. If no row has that id, nothing changes and no
     * error is raised.
     */
    public void deleteVote(final UserVoteEntity event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfUserVoteEntity.handle(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * synchronized ensures concurrent first calls store and return one codec instance. The codec
     * is obtained through getTypeConverter, so the database must have a ThumbnailCodec available.
     */
    private synchronized ThumbnailCodec getThumbnailCodec() {
        if (__thumbnailCodec == null) {
            __thumbnailCodec = __db.getTypeConverter(ThumbnailCodec.class);
        }
        return __thumbnailCodec;
    }

    public static List<Class<?>> requiredServices() {
        // Lists ThumbnailCodec as the one converter class this DAO looks up by class through
        // getTypeConverter.
        return Arrays.asList(ThumbnailCodec.class);
    }

    @Override
    public void insert(Object item) {
        // A single item goes through insertAll as a one-element list, so it gets the same
        // insert-or-replace and transaction handling.
        insertAll(java.util.Collections.singletonList(item));
    }

    /**
     * Returns the SQLite rowid that insertAndReturnId reports for the inserted or replacing row.
     * The cast throws ClassCastException for anything other than a UserVoteEntity.
     */
    @Override
    public long insertGetId(Object item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfUserVoteEntity.insertAndReturnId((UserVoteEntity) item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
