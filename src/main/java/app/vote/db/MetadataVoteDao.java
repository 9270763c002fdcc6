/*
 * Persists a single-table vote summary (sum, last-month sum, last-month user count, next URL)
 * through Room and plugs those operations into the task lifecycle that UploadTask defines. Writes
 * and the bulk delete each run as suspend calls inside their own Room transaction. runWith is the
 * exception: it wraps the inherited runWith in one withTransaction block, so every call that
 * implementation makes into this DAO shares that transaction. Reads come in two forms. getFlow
 * emits the row with id 0 again each time the table changes, and loadInput returns one row once.
 */
package app.vote.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.vote.MetadataVoteEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

public final class MetadataVoteDao extends UploadTask {

    /**
     * Every adapter, shared statement and query in this DAO is created against and executed on
     * this database.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<MetadataVoteEntity> __updateAdapterOfMetadataVoteEntity;
    private final SharedSQLiteStatement __preparedStmtOfClear;
    private final EntityInsertionAdapter<MetadataVoteEntity> __insertionAdapterOfMetadataVoteEntity;

    public MetadataVoteDao(final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE deletes any existing row whose id clashes before inserting, so
        // inserting an entity with an existing id overwrites that row instead of failing.
        this.__insertionAdapterOfMetadataVoteEntity = new EntityInsertionAdapter<MetadataVoteEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `MetadataVoteEntity` (`id`,`sum`,`sumInLastMonth`,`usersCountInLastMonth`,`nextUrl`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final MetadataVoteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSum());
                stmt.bindLong(3, value.getSumInLastMonth());
                stmt.bindLong(4, value.getUsersCountInLastMonth());
                // nextUrl is the only nullable column, so null must go through bindNull and never
                // reach bindString.
                if (value.getNextUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNextUrl());
                }
            }
        };
        // UPDATE OR ABORT changes only the row whose id matches. If no row matches, nothing is
        // written and no error occurs, while a constraint violation aborts the statement and
        // throws.
        this.__updateAdapterOfMetadataVoteEntity = new EntityDeletionOrUpdateAdapter<MetadataVoteEntity>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `MetadataVoteEntity` SET `id` = ?,`sum` = ?,`sumInLastMonth` = ?,`usersCountInLastMonth` = ?,`nextUrl` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final MetadataVoteEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSum());
                stmt.bindLong(3, value.getSumInLastMonth());
                stmt.bindLong(4, value.getUsersCountInLastMonth());
                if (value.getNextUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNextUrl());
                }
                // The id is bound twice. Position 1 rewrites the id column to its current value,
                // and position 6 is the WHERE key that selects the row.
                stmt.bindLong(6, value.getId());
            }
        };
        // SharedSQLiteStatement compiles this DELETE once and lends it out through
        // acquire/release, so repeated clears reuse one prepared statement.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM metadatavoteentity";
                return query;
            }
        };
    }

    /**
     * Unlike UserVoteDao, this DAO lists no converter classes, because every column maps directly
     * to an int or a String.
     */
    public static List<Class<?>> requiredServices() {
        return Collections.emptyList();
    }

    /**
     * Exposes the inherited runWith so the override below can call it. Calling runWith here would
     * re-enter the override and recurse.
     */
    private Object superInsert(MetadataVoteEntity event, Continuation $completion) {
        return super.runWith(event, $completion);
    }

    @Override
    public Object runWith(final MetadataVoteEntity event, final Continuation<? super Unit> $completion) {
        // withTransaction opens a Room transaction, runs the inherited runWith inside it with the
        // transaction's continuation, and commits only if that work finishes without throwing.
        return androidx.room.RoomDatabaseKt.withTransaction(__db, (arg) -> superInsert(event, arg), $completion);
    }

    @Override
    public Object handleEmpty(final MetadataVoteEntity event, final Continuation<? super Unit> $completion) {
        // The true flag tells CoroutinesRoom to run the callable on Room's transaction executor.
        // The explicit begin/setTransactionSuccessful/end then commits the insert-or-replace, or
        // rolls it back if insert throws.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMetadataVoteEntity.insert(event);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object handleItem(final MetadataVoteEntity event, final Continuation<? super Unit> $completion) {
        // Updates the stored row that has the entity's id. The affected-row count from handle is
        // discarded, so a missing row goes unnoticed by the caller.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfMetadataVoteEntity.handle(event);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object prepare(final Continuation<? super Unit> $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens and released after the
                // transaction ends, so it is returned to the pool whether the delete commits or
                // throws.
                final SupportSQLiteStatement stmt = __preparedStmtOfClear.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClear.release(stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow getFlow() {
        // The WHERE clause fixes the lookup to id 0, so this flow ignores rows stored under any
        // other id.
        final String _sql = "SELECT `metadatavoteentity`.`id` AS `id`, `metadatavoteentity`.`sum` AS `sum`, `metadatavoteentity`.`sumInLastMonth` AS `sumInLastMonth`, `metadatavoteentity`.`usersCountInLastMonth` AS `usersCountInLastMonth`, `metadatavoteentity`.`nextUrl` AS `nextUrl` FROM metadatavoteentity WHERE id = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createFlow re-runs the callable whenever Room invalidates the metadatavoteentity table,
        // emitting a fresh result after each write to it.
        return androidx.room.CoroutinesRoom.createFlow(__db, false, new String[]{"metadatavoteentity"}, new Callable<MetadataVoteEntity>() {
            @Override
            public MetadataVoteEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // These indexes are hard-coded to the column order of the SELECT above and
                    // must change together with it.
                    final int _cursorIndexOfId = 0;
                    final int _cursorIndexOfSum = 1;
                    final int _cursorIndexOfSumInLastMonth = 2;
                    final int _cursorIndexOfUsersCountInLastMonth = 3;
                    final int _cursorIndexOfNextUrl = 4;
                    final MetadataVoteEntity _result;
                    // An absent row with id 0 gives null, so collectors must handle a null
                    // emission, for example right after prepare has cleared the table.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSum;
                        _tmpSum = _cursor.getInt(_cursorIndexOfSum);
                        final int _tmpSumInLastMonth;
                        _tmpSumInLastMonth = _cursor.getInt(_cursorIndexOfSumInLastMonth);
                        final int _tmpUsersCountInLastMonth;
                        _tmpUsersCountInLastMonth = _cursor.getInt(_cursorIndexOfUsersCountInLastMonth);
                        final String _tmpNextUrl;
                        if (_cursor.isNull(_cursorIndexOfNextUrl)) {
                            _tmpNextUrl = null;
                        } else {
                            _tmpNextUrl = _cursor.getString(_cursorIndexOfNextUrl);
                        }
                        _result = new MetadataVoteEntity(_tmpId, _tmpSum, _tmpSumInLastMonth, _tmpUsersCountInLastMonth, _tmpNextUrl);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The flow reuses the same query object for every re-run, so it is released only
                // when the callable object is finalized, not after each query.
                _statement.release();
            }
        });
    }

    @Override
    public Object loadInput(final Continuation<? super MetadataVoteEntity> $completion) {
        // LIMIT 1 without ORDER BY takes whichever row SQLite returns first, which is not
        // necessarily the id 0 row that getFlow watches.
        final String _sql = "SELECT `metadatavoteentity`.`id` AS `id`, `metadatavoteentity`.`sum` AS `sum`, `metadatavoteentity`.`sumInLastMonth` AS `sumInLastMonth`, `metadatavoteentity`.`usersCountInLastMonth` AS `usersCountInLastMonth`, `metadatavoteentity`.`nextUrl` AS `nextUrl` FROM metadatavoteentity LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cancellation signal lets cancelling the calling coroutine interrupt the running
        // query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MetadataVoteEntity>() {
            @Override
            public MetadataVoteEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfId = 0;
                    final int _cursorIndexOfSum = 1;
                    final int _cursorIndexOfSumInLastMonth = 2;
                    final int _cursorIndexOfUsersCountInLastMonth = 3;
                    final int _cursorIndexOfNextUrl = 4;
                    final MetadataVoteEntity _result;
                    // On an empty table, moveToFirst fails and the suspend call completes with
                    // null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSum;
                        _tmpSum = _cursor.getInt(_cursorIndexOfSum);
                        final int _tmpSumInLastMonth;
                        _tmpSumInLastMonth = _cursor.getInt(_cursorIndexOfSumInLastMonth);
                        final int _tmpUsersCountInLastMonth;
                        _tmpUsersCountInLastMonth = _cursor.getInt(_cursorIndexOfUsersCountInLastMonth);
                        final String _tmpNextUrl;
                        if (_cursor.isNull(_cursorIndexOfNextUrl)) {
                            _tmpNextUrl = null;
                        } else {
                            _tmpNextUrl = _cursor.getString(_cursorIndexOfNextUrl);
                        }
                        _result = new MetadataVoteEntity(_tmpId, _tmpSum, _tmpSumInLastMonth, _tmpUsersCountInLastMonth, _tmpNextUrl);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This is a one-shot read, so the query is released right after its single
                    // run, together with the cursor.
                    _statement.release();
                }
            }
        }, $completion);
    }
}
