/*
 * Maps LiveTip objects to the LiveTips table through Room. The constructor builds
 * prepared-statement adapters whose bind methods fill SQL parameters from the entity's getters,
 * and the write methods run those adapters inside a database transaction. The two observe methods
 * each wrap one acquired query in a Flow from CoroutinesRoom. That Flow re-runs the query whenever
 * the LiveTips table changes and turns cursor rows into LiveTip objects or into a summed value.
 * Every member shares the one RoomDatabase passed in, and the blocking writes refuse to run inside
 * a coroutine-based Room transaction.
 */
package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.models.LiveTip;

public final class LiveTipDaoImpl extends CamsViewQuery {
    /**
     * Shared by every adapter, statement and query below; Room's invalidation tracking on this
     * database is what drives the flows.
     */
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;
    private final androidx.room.SharedSQLiteStatement clearStatement;

    public LiveTipDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE makes a row that conflicts on a key be replaced, rather than making
        // the insert fail.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `LiveTips` (`tipId`,`userId`,`user_login`,`user_avatar`,`user_gender`,`value`,`state`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (LiveTip) object);
            }

            // Parameter positions follow the column list in the SQL, from 1 tipId to 7 state. The
            // three text columns become SQL NULL when their getter returns null, while the numeric
            // ones are always bound.
            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, LiveTip entity) {
                statement.bindLong(1, entity.getTipId());
                statement.bindLong(2, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserLogin());
                }
                if (entity.getUserAvatar() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserAvatar());
                }
                if (entity.getUserGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUserGender());
                }
                statement.bindLong(6, entity.getValue());
                statement.bindLong(7, entity.getState());
            }
        };
        // Deletes by tipId alone; the other fields of the passed entity are ignored.
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `LiveTips` WHERE `tipId` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (LiveTip) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, LiveTip entity) {
                statement.bindLong(1, entity.getTipId());
            }
        };
        // UPDATE OR ABORT aborts the statement on a constraint conflict. The row is found through
        // parameter 8, the entity's own tipId, so SET tipId writes the same value back.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `LiveTips` SET `tipId` = ?,`userId` = ?,`user_login` = ?,`user_avatar` = ?,`user_gender` = ?,`value` = ?,`state` = ? WHERE `tipId` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (LiveTip) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, LiveTip entity) {
                statement.bindLong(1, entity.getTipId());
                statement.bindLong(2, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserLogin());
                }
                if (entity.getUserAvatar() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserAvatar());
                }
                if (entity.getUserGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUserGender());
                }
                statement.bindLong(6, entity.getValue());
                statement.bindLong(7, entity.getState());
                statement.bindLong(8, entity.getTipId());
            }
        };
        // A single compiled statement for emptying the table, which Room hands out and takes back
        // through acquire and release.
        this.clearStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM LiveTips";
            }
        };
    }

    /**
     * Static accessor that the anonymous Callables in the observe methods use to reach the
     * database.
     */
    static androidx.room.RoomDatabase getDatabase(LiveTipDaoImpl dao) {
        return dao.database;
    }

    // This DAO needs no extra type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public kotlinx.coroutines.flow.Flow observeAll() {
        // The query is acquired once per call to observeAll and reused on every re-run of the
        // Callable, so it is released only in the Callable's finalize and not after each read.
        androidx.room.RoomSQLiteQuery roomRawQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT `LiveTips`.`tipId` AS `tipId`, `LiveTips`.`userId` AS `userId`, `LiveTips`.`user_login` AS `user_login`, `LiveTips`.`user_avatar` AS `user_avatar`, `LiveTips`.`user_gender` AS `user_gender`, `LiveTips`.`value` AS `value`, `LiveTips`.`state` AS `state` FROM LiveTips", 0);
        // Passing false runs each read outside a transaction. The table list tells Room which
        // invalidations make the Flow query again and emit a fresh list.
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"LiveTips"}, new Callable() {
            @Override
            public List call() {
                Cursor query = androidx.room.util.DBUtil.query(LiveTipDaoImpl.getDatabase(LiveTipDaoImpl.this), roomRawQuery, false, null);
                try {
                    // The list is sized from the row count, and an empty table yields an empty
                    // list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Column indices 0 to 6 are positional and match the aliased SELECT order,
                        // so changing the SQL order means changing these reads. Nullable text
                        // columns map to Java null.
                        arrayList.add(new LiveTip(query.getLong(0), query.getInt(1), query.isNull(2) ? null : query.getString(2), query.isNull(3) ? null : query.getString(3), query.isNull(4) ? null : query.getString(4), query.getInt(5), query.getInt(6)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even if a LiveTip constructor throws;
                    // the query stays acquired for the next re-run.
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                roomRawQuery.release();
            }
        });
    }

    /**
     * Generic entry point from the parent type; anything that is not a LiveTip fails with
     * ClassCastException at the cast.
     */
    @Override
    public void update(Object obj) {
        update((LiveTip) obj);
    }

    /**
     * Casts to LiveTip and returns the SQLite row id of the inserted or replacing row.
     */
    @Override
    public long insertGetId(Object obj) {
        return insert((LiveTip) obj);
    }

    @Override
    public kotlinx.coroutines.flow.Flow observeValueSum(int state) {
        // The state argument is bound once, so this Flow always sums that one state, and a
        // different state needs a new call.
        androidx.room.RoomSQLiteQuery roomRawQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT SUM(value) FROM LiveTips WHERE state = ?", 1);
        roomRawQuery.bindLong(1, state);
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"LiveTips"}, new Callable() {
            @Override
            public Integer call() {
                Integer value = null;
                Cursor query = androidx.room.util.DBUtil.query(LiveTipDaoImpl.getDatabase(LiveTipDaoImpl.this), roomRawQuery, false, null);
                try {
                    // SUM over no matching rows still yields one row, holding NULL, so the Flow
                    // emits null rather than 0. For example, tips with value 5 and 10 in state 1
                    // give 15 for state 1, while state 2 with no rows gives null.
                    if (query.moveToFirst()) {
                        if (!query.isNull(0)) {
                            value = Integer.valueOf(query.getInt(0));
                        }
                    }
                    return value;
                } finally {
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                roomRawQuery.release();
            }
        });
    }

    public long insert(LiveTip tip) {
        // Throws if called inside a coroutine-based Room transaction, where this blocking call is
        // not allowed.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            long insertedId = insertAdapter.insertAndReturnId(tip);
            database.setTransactionSuccessful();
            return insertedId;
        } finally {
            database.endTransaction();
        }
    }

    public void update(LiveTip tip) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the count of changed rows, which is discarded here, so a tip whose
            // tipId has no row changes nothing and raises no error.
            updateAdapter.handle(tip);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
