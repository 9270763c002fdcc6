/*
 * Stores and reads UserDecisionData rows in the SQLite table UsersDecision through Room, and
 * implements the DecisionStore operations that read and write that table. Writes go through
 * prepared insert, update and delete statements that map every entity field to a numbered column
 * parameter. Reads go the other way, rebuilding entities column by column. DecisionSymbol and role
 * values pass through two converter instances on the way in and out. Every write runs inside a
 * database transaction, either on the calling thread or, for the Continuation-taking methods,
 * through CoroutinesRoom on Room's own executor. The observe methods return LiveData that re-runs
 * its query whenever UsersDecision changes.
 */
package app.database.dao;

import android.database.Cursor;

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

import pl.fenrira.core.database.converters.DecisionSymbolConverter;
import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserDecisionData;

/**
 * Every SQL statement, adapter and converter is bound to the single RoomDatabase passed to the
 * constructor, so an instance must not outlive that database. Two methods delegate to
 * DecisionStore for their logic and only add a transaction around the call.
 */
public final class UserDecisionDao extends DecisionStore {
    /**
     * Database handle shared by all statements. It also supplies the transaction calls and the
     * invalidation tracker that drives the LiveData queries.
     */
    private final RoomDatabase db;

    /**
     * Writes whole entities with INSERT OR REPLACE. Callers pass arrays to saveDecisions and
     * insertDecisions, and each element is bound and executed in turn.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes a row by its decisionId. No method in this class calls it.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites every column of the row whose decisionId matches the entity. No method in this
     * class calls it.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable DELETE without a WHERE clause. Both clearDecisions and loadDecisions use it to
     * empty the table.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable DELETE filtered on the type column. fetchByUser binds its String argument to this
     * statement.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Reusable UPDATE that sets decisionMy for one id. countBySymbol uses it, and its return value
     * is the number of rows changed.
     */
    private final SharedSQLiteStatement updateDecisionMyStatement;

    /**
     * Turns DecisionSymbol into the text stored in decisionMy and decisionOnMe, and back again. It
     * is also used for the symbol parameters of countBySymbol, observeBySymbol and observeCount,
     * so stored values and query values use the same text form.
     */
    private final DecisionSymbolConverter decisionSymbolConverter = new DecisionSymbolConverter();

    /**
     * Turns the entity's role into the text in the role column, and back again when rows are read.
     */
    private final RoleConverter roleConverter = new RoleConverter();

    /**
     * Builds each adapter and shared statement once. They only hold their SQL and binding logic
     * here; each statement's query text is supplied on demand through its createQuery override.
     */
    public UserDecisionDao(final RoomDatabase __db) {
        this.db = __db;
        // Each bound parameter position must match the column list in createQuery below. If a
        // column is added or reordered, the positions in bind must change too, and so must the
        // UPDATE adapter that repeats this mapping.
        this.insertAdapter = new EntityInsertionAdapter<UserDecisionData>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) stores a decisionId of 0 as NULL and passes any other value through
                // unchanged. With OR REPLACE, a row whose key or unique value is already present
                // is removed and the new one is written in its place, so saving the same entity
                // twice leaves one row.
                return "INSERT OR REPLACE INTO `UsersDecision` (`decisionId`,`datetime`,`decisionMy`,`subTypeMy`,`decisionOnMe`,`subTypeOnMe`,`isHidden`,`type`,`exists`,`id`,`login`,`avatar64`,`avatar96`,`photoId`,`star`,`color`,`lang`,`age`,`gender`,`isOnline`,`firstName`,`location`,`role`,`width`,`height`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 26 parameters from one entity. Nullable objects become SQL NULL, and
            // primitive booleans become 1 or 0.
            @Override
            protected void bind(SupportSQLiteStatement stmt, UserDecisionData value) {
                // The primitive getters for decisionId, datetime, id, photoId, star and age are
                // bound directly and never produce NULL. Only the object-typed fields need the
                // null branches used below.
                stmt.bindLong(1, value.getDecisionId());
                stmt.bindLong(2, value.getDatetime());
                // The converter's result is checked rather than the symbol itself, so NULL is
                // written whenever fromDecisionSymbol returns null for its input.
                final String _tmp = decisionSymbolConverter.fromDecisionSymbol(value.getDecisionMy());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                // subTypeMy is an Integer. A null value keeps the column NULL instead of being
                // unboxed, which would throw a NullPointerException.
                if (value.getSubTypeMy() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSubTypeMy());
                }
                final String _tmp_1 = decisionSymbolConverter.fromDecisionSymbol(value.getDecisionOnMe());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getSubTypeOnMe() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getSubTypeOnMe());
                }
                // SQLite has no boolean type, so isHidden is stored as 1 for true and 0 for false.
                // The readers below treat any nonzero value as true.
                final int _tmp_2 = value.isHidden() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                // exists and isOnline (at position 20) follow the same 1/0 encoding as isHidden.
                final int _tmp_3 = value.getExists() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                // The entity's id goes to position 10 and decisionId to position 1. The id column
                // is the one matched by countBySymbol, storeIds, pushIds and getDecision, while
                // decisionId is the key used by the delete and update adapters.
                stmt.bindLong(10, value.getId());
                if (value.getLogin() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLogin());
                }
                if (value.getAvatar64() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAvatar64());
                }
                if (value.getAvatar96() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAvatar96());
                }
                stmt.bindLong(14, value.getPhotoId());
                stmt.bindLong(15, value.getStar());
                if (value.getColor() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getColor());
                }
                if (value.getLang() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLang());
                }
                stmt.bindLong(18, value.getAge());
                if (value.getGender() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getGender());
                }
                final int _tmp_4 = value.isOnline() ? 1 : 0;
                stmt.bindLong(20, _tmp_4);
                if (value.getFirstName() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getFirstName());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocation());
                }
                // Role is stored as converter text. A null result from the converter is written as
                // NULL, the same way as the decision symbols.
                final String _tmp_5 = roleConverter.fromRole(value.getRole());
                if (_tmp_5 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, _tmp_5);
                }
                // Thumbnail is flattened into three columns: width, height and url. The readers
                // rebuild a Thumbnail from these three columns.
                final Thumbnail _tmpThumbnail = value.getThumbnail();
                if (_tmpThumbnail != null) {
                    if (_tmpThumbnail.getWidth() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmpThumbnail.getWidth());
                    }
                    if (_tmpThumbnail.getHeight() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindLong(25, _tmpThumbnail.getHeight());
                    }
                    if (_tmpThumbnail.getUrl() == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, _tmpThumbnail.getUrl());
                    }
                } else {
                    // With no thumbnail, all three columns become NULL. That is exactly the state
                    // the readers map back to a null Thumbnail.
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                }
            }
        };
        // Only the key is bound. Every other field of the passed entity is ignored when it is
        // deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserDecisionData>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `UsersDecision` WHERE `decisionId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, UserDecisionData value) {
                // The deletion adapter accepts a single entity or a collection. Either way, each
                // element binds its own decisionId here.
                stmt.bindLong(1, value.getDecisionId());
            }
        };
        // The SET list mirrors the insert column order, so parameters 1 to 26 are bound exactly as
        // in the insert adapter. Parameter 27 is the WHERE key.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserDecisionData>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail the current statement and undo its
                // changes. A decisionId with no matching row changes nothing and does not raise an
                // error.
                return "UPDATE OR ABORT `UsersDecision` SET `decisionId` = ?,`datetime` = ?,`decisionMy` = ?,`subTypeMy` = ?,`decisionOnMe` = ?,`subTypeOnMe` = ?,`isHidden` = ?,`type` = ?,`exists` = ?,`id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`photoId` = ?,`star` = ?,`color` = ?,`lang` = ?,`age` = ?,`gender` = ?,`isOnline` = ?,`firstName` = ?,`location` = ?,`role` = ?,`width` = ?,`height` = ?,`url` = ? WHERE `decisionId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, UserDecisionData value) {
                // Position 1 writes decisionId back into the row it matched on. The key is
                // therefore unchanged unless the entity's decisionId differs from the stored one,
                // and it cannot, because the same value selects the row at position 27.
                stmt.bindLong(1, value.getDecisionId());
                stmt.bindLong(2, value.getDatetime());
                final String _tmp = decisionSymbolConverter.fromDecisionSymbol(value.getDecisionMy());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                if (value.getSubTypeMy() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSubTypeMy());
                }
                final String _tmp_1 = decisionSymbolConverter.fromDecisionSymbol(value.getDecisionOnMe());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getSubTypeOnMe() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getSubTypeOnMe());
                }
                final int _tmp_2 = value.isHidden() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                final int _tmp_3 = value.getExists() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                stmt.bindLong(10, value.getId());
                if (value.getLogin() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLogin());
                }
                if (value.getAvatar64() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAvatar64());
                }
                if (value.getAvatar96() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAvatar96());
                }
                stmt.bindLong(14, value.getPhotoId());
                stmt.bindLong(15, value.getStar());
                if (value.getColor() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getColor());
                }
                if (value.getLang() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLang());
                }
                stmt.bindLong(18, value.getAge());
                if (value.getGender() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getGender());
                }
                final int _tmp_4 = value.isOnline() ? 1 : 0;
                stmt.bindLong(20, _tmp_4);
                if (value.getFirstName() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getFirstName());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocation());
                }
                final String _tmp_5 = roleConverter.fromRole(value.getRole());
                if (_tmp_5 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, _tmp_5);
                }
                final Thumbnail _tmpThumbnail = value.getThumbnail();
                if (_tmpThumbnail != null) {
                    if (_tmpThumbnail.getWidth() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmpThumbnail.getWidth());
                    }
                    if (_tmpThumbnail.getHeight() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindLong(25, _tmpThumbnail.getHeight());
                    }
                    if (_tmpThumbnail.getUrl() == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, _tmpThumbnail.getUrl());
                    }
                } else {
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                }
                // Binds the same decisionId as the WHERE key. For an entity with decisionId 42,
                // the statement sets decisionId = 42 on the row where decisionId = 42.
                stmt.bindLong(27, value.getDecisionId());
            }
        };
        // Shared statements are compiled once and handed out through acquire and release. Two
        // threads asking at the same time do not share one compiled instance.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM UsersDecision";
                return _query;
            }
        };
        // Used by fetchByUser. A null argument binds NULL, and type = NULL is never true in SQL,
        // so that call deletes nothing.
        this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM UsersDecision WHERE type = ?";
                return _query;
            }
        };
        // Matches rows by id, not decisionId. Every row carrying the given id is updated, and the
        // count of those rows comes back from executeUpdateDelete.
        this.updateDecisionMyStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE UsersDecision SET decisionMy = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces every given entity in one transaction on the calling thread. If one
     * insert throws, setTransactionSuccessful is never reached and endTransaction rolls back the
     * whole batch. An empty array commits an empty transaction.
     */
    @Override
    public void saveDecisions(final UserDecisionData... arg0) {
        // Throws if the current thread is already inside a transaction started from a coroutine,
        // since a blocking call there could deadlock against the suspended transaction.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(arg0);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same batch insert as saveDecisions, but suspending. CoroutinesRoom.execute runs the Callable
     * off the caller's thread with the inTransaction flag set to true, and resumes arg1 with Unit
     * when it finishes. The returned Object follows the Kotlin suspend-call convention.
     */
    @Override
    public Object insertDecisions(final UserDecisionData[] arg0,
            final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The Callable opens its own transaction as well. Room nests it inside the one
                // that execute opens, so all elements still commit or roll back together.
                db.beginTransaction();
                try {
                    insertAdapter.insert(arg0);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Writes the converted symbol into decisionMy for every row whose id equals the argument, and
     * returns how many rows were changed. For example, with one matching row it returns 1, and
     * with an unknown id it returns 0 and writes nothing.
     */
    @Override
    public int countBySymbol(final int id, final DecisionSymbol symbol) {
        db.assertNotSuspendingTransaction();
        // The acquired statement must be released whatever happens. The outer finally on release
        // does this, while the inner finally ends the transaction first.
        final SupportSQLiteStatement _stmt = updateDecisionMyStatement.acquire();
        int _argIndex = 1;
        // Parameter 1 is the new decisionMy text, or NULL when the converter yields null. That
        // clears the column for the matching rows.
        final String _tmp = decisionSymbolConverter.fromDecisionSymbol(symbol);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        // The int id widens to long for binding. Parameter 2 feeds the WHERE id = ? clause.
        _stmt.bindLong(_argIndex, id);
        try {
            db.beginTransaction();
            try {
                // The row count is captured before setTransactionSuccessful. If the update throws,
                // nothing is committed and no count is returned.
                final int _result = _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return _result;
            } finally {
                db.endTransaction();
            }
        } finally {
            // Releasing clears nothing in the caller's hands, but it lets the next acquire reuse
            // this compiled statement instead of compiling a new one.
            updateDecisionMyStatement.release(_stmt);
        }
    }

    /**
     * Runs the DecisionStore version of findDecision inside one transaction, so every read or
     * write that method makes sees a single consistent state. Its result is passed through
     * unchanged.
     */
    @Override
    public UserDecisionData findDecision(final int id) {
        db.beginTransaction();
        try {
            // The super implementation is not shown here. It can call back into overridden methods
            // of this class, such as getDecision, which then run within the same transaction.
            UserDecisionData _result = super.findDecision(id);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets isOnline for every row whose id is NOT in the given array. For example, storeIds({3,
     * 7}, true) runs UPDATE ... SET isOnline = ? WHERE id NOT IN (?,?) with 1, 3, 7, marking every
     * other row online while leaving rows 3 and 7 unchanged.
     */
    @Override
    public void storeIds(final int[] storeIds, final boolean isOnline) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE UsersDecision SET isOnline = ");
        _stringBuilder.append("?");
        // The SQL is built per call because the number of placeholders depends on the array
        // length. That is why a fresh statement is compiled instead of reusing a shared one.
        _stringBuilder.append(" WHERE id NOT IN (");
        final int _inputSize = storeIds.length;
        // Appends as many comma-separated ? marks as there are ids. With an empty array the list
        // is empty, and SQLite then treats NOT IN () as true, so every row is updated.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // isOnline is encoded as 1 or 0 to match how the insert and update adapters store that
        // column.
        final int _tmp = isOnline ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Ids are bound from position 2 upwards, in array order, one per placeholder. The total
        // parameter count is the array length plus one, so very large arrays must fit within
        // SQLite's limit on bound variables.
        for (int _item : storeIds) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The transaction is opened only after all binding is done. If the update fails,
        // endTransaction rolls it back.
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Mirror of storeIds that sets isOnline only for rows whose id IS in the array. For example,
     * pushIds({5}, false) runs UPDATE ... WHERE id IN (?) with 0, 5. An empty array yields IN (),
     * which matches no row.
     */
    @Override
    public void pushIds(final int[] pushIds, final boolean isOnline) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE UsersDecision SET isOnline = ");
        _stringBuilder.append("?");
        // The only difference from storeIds is IN instead of NOT IN. Placeholder building, binding
        // order and the transaction are identical.
        _stringBuilder.append(" WHERE id IN (");
        final int _inputSize = pushIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp = isOnline ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Duplicates in the array simply bind the same id twice. The matched set of rows is the
        // same as without the duplicate.
        for (int _item : pushIds) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every row of UsersDecision on the calling thread. Observers of the LiveData methods
     * then receive empty lists once their queries re-run.
     */
    @Override
    public void clearDecisions() {
        db.assertNotSuspendingTransaction();
        // Uses the same shared DELETE statement as loadDecisions, so the two calls must each
        // release it. The finally block below does that even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
            db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Wraps the DecisionStore handling of the loaded ids in one transaction, so all changes that
     * method makes commit together or not at all. The varargs array is passed through as is, and
     * may be empty.
     */
    @Override
    public void onIdsLoaded(final int... ids) {
        db.beginTransaction();
        try {
            // The super method's work is not visible here. Any exception it throws skips
            // setTransactionSuccessful and rolls its writes back.
            super.onIdsLoaded(ids);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Despite returning through a Continuation like insertDecisions, this Callable only deletes
     * every row of UsersDecision and completes with Unit. It runs as a suspending transaction on
     * Room's executor.
     */
    @Override
    public Object loadDecisions(final Continuation<? super Unit> arg0) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired inside the Callable, so it is taken and
                // released on the executor thread that actually runs it.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                try {
                    db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    deleteAllStatement.release(_stmt);
                }
            }
        }, arg0);
    }

    /**
     * Suspending delete of all rows whose type column equals the given string. The Continuation is
     * resumed with Unit once the transaction ends.
     */
    @Override
    public Object fetchByUser(final String user, final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Binding happens before the try block. The finally therefore releases a statement
                // that has already been bound, and the next acquire rebinds its own parameter.
                final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
                int _argIndex = 1;
                // A null user binds NULL. Because type = NULL is never true, such a call deletes
                // no rows but still commits an empty transaction.
                if (user == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, user);
                }
                try {
                    db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    deleteByTypeStatement.release(_stmt);
                }
            }
        }, arg1);
    }

    /**
     * Returns the first row whose id equals the argument, mapped to an entity, or null when none
     * matches. When several rows share an id, the one SQLite returns first is used and the rest
     * are ignored.
     */
    @Override
    public UserDecisionData getDecision(final int id) {
        final String _sql = "SELECT * FROM UsersDecision WHERE id = ?";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. It is
        // released in the finally block below so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        // false asks for the cursor as returned rather than a copied one, and null means no
        // cancellation signal. The cursor must be closed, which the finally block does.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name because the query uses SELECT *. A missing
            // column makes getColumnIndexOrThrow throw, rather than this method reading the wrong
            // field.
            final int _cursorIndexOfDecisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionId");
            final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
            final int _cursorIndexOfDecisionMy = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionMy");
            final int _cursorIndexOfSubTypeMy = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeMy");
            final int _cursorIndexOfDecisionOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionOnMe");
            final int _cursorIndexOfSubTypeOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeOnMe");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
            final int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
            final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
            final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final UserDecisionData _result;
            // moveToFirst returns false on an empty result, which leads to the null return at the
            // else branch.
            if(_cursor.moveToFirst()) {
                final Thumbnail _tmpThumbnail;
                final Integer _tmpWidth;
                final Integer _tmpHeight;
                final String _tmpUrl;
                // A thumbnail exists only if at least one of width, height or url is non-NULL.
                // When all three are NULL, as written when the entity had no Thumbnail, the field
                // stays null.
                if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpThumbnail = null;
                } else {
                    // Width and height are read with getInt without their own null checks, while
                    // url keeps one. A row with only a url therefore still gets a Thumbnail
                    // object.
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    _tmpThumbnail = new Thumbnail(_tmpWidth,_tmpHeight,_tmpUrl);
                }
                _result = new UserDecisionData();
                // decisionId and datetime are primitive columns read directly. decisionId is read
                // as int here even though it is bound with bindLong on write.
                _result.setDecisionId(_cursor.getInt(_cursorIndexOfDecisionId));
                _result.setDatetime(_cursor.getLong(_cursorIndexOfDatetime));
                final String _tmpDecisionMy;
                if (_cursor.isNull(_cursorIndexOfDecisionMy)) {
                    _tmpDecisionMy = null;
                } else {
                    _tmpDecisionMy = _cursor.getString(_cursorIndexOfDecisionMy);
                }
                // The converter gets either the stored text or null, so its toDecisionSymbol must
                // accept null for rows without a decision.
                _result.setDecisionMy(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionMy));
                _result.setSubTypeMy(_cursor.isNull(_cursorIndexOfSubTypeMy) ? null : _cursor.getInt(_cursorIndexOfSubTypeMy));
                final String _tmpDecisionOnMe;
                if (_cursor.isNull(_cursorIndexOfDecisionOnMe)) {
                    _tmpDecisionOnMe = null;
                } else {
                    _tmpDecisionOnMe = _cursor.getString(_cursorIndexOfDecisionOnMe);
                }
                _result.setDecisionOnMe(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionOnMe));
                _result.setSubTypeOnMe(_cursor.isNull(_cursorIndexOfSubTypeOnMe) ? null : _cursor.getInt(_cursorIndexOfSubTypeOnMe));
                final boolean _tmpIsHidden;
                // Any nonzero stored value reads as true. This matches the 1/0 encoding used by
                // the writers.
                _tmpIsHidden = _cursor.getInt(_cursorIndexOfIsHidden) != 0;
                _result.setHidden(_tmpIsHidden);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _result.setType(_tmpType);
                final boolean _tmpExists;
                _tmpExists = _cursor.getInt(_cursorIndexOfExists) != 0;
                _result.setExists(_tmpExists);
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                final String _tmpLogin;
                if (_cursor.isNull(_cursorIndexOfLogin)) {
                    _tmpLogin = null;
                } else {
                    _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
                }
                _result.setLogin(_tmpLogin);
                final String _tmpAvatar64;
                if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                    _tmpAvatar64 = null;
                } else {
                    _tmpAvatar64 = _cursor.getString(_cursorIndexOfAvatar64);
                }
                _result.setAvatar64(_tmpAvatar64);
                final String _tmpAvatar96;
                if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                    _tmpAvatar96 = null;
                } else {
                    _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
                }
                _result.setAvatar96(_tmpAvatar96);
                _result.setPhotoId(_cursor.getInt(_cursorIndexOfPhotoId));
                _result.setStar(_cursor.getInt(_cursorIndexOfStar));
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                _result.setColor(_tmpColor);
                final String _tmpLang;
                if (_cursor.isNull(_cursorIndexOfLang)) {
                    _tmpLang = null;
                } else {
                    _tmpLang = _cursor.getString(_cursorIndexOfLang);
                }
                _result.setLang(_tmpLang);
                _result.setAge(_cursor.getInt(_cursorIndexOfAge));
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _result.setGender(_tmpGender);
                final boolean _tmpIsOnline;
                _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                _result.setOnline(_tmpIsOnline);
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                _result.setFirstName(_tmpFirstName);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                _result.setRole(roleConverter.toRole(_tmpRole));
                _result.setThumbnail(_tmpThumbnail);
            } else {
                // Signals no matching row to callers such as DecisionStore.findDecision, so they
                // must check for null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // mapping a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a LiveData list of rows whose type equals the string. The int argument is bound as
     * the LIMIT, so observeByKey(20, "x") yields at most 20 rows of type "x". A null type binds
     * NULL and matches nothing, and a negative limit is read by SQLite as no limit.
     */
    @Override
    public LiveData<List<UserDecisionData>> observeByKey(final int decisionMy, final String type) {
        // There is no ORDER BY, so which rows fall inside the LIMIT is up to SQLite's scan order.
        final String _sql = "SELECT * FROM UsersDecision WHERE type = ? LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both parameters are bound once, here, on the caller's thread. Every later re-run of the
        // LiveData query reuses these same values.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        // The limit goes to parameter 2 because LIMIT follows the WHERE clause in the SQL text.
        _statement.bindLong(_argIndex, decisionMy);
        // The invalidation tracker re-runs the Callable whenever UsersDecision changes while the
        // LiveData is active. false means the query itself does not run inside a transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"UsersDecision"}, false, new Callable<List<UserDecisionData>>() {
            @Override
            public List<UserDecisionData> call() throws Exception {
                // Each run opens a new cursor on the same bound query and closes it in the finally
                // block. The query object itself stays alive for later runs.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfDecisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionId");
                    final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
                    final int _cursorIndexOfDecisionMy = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionMy");
                    final int _cursorIndexOfSubTypeMy = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeMy");
                    final int _cursorIndexOfDecisionOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionOnMe");
                    final int _cursorIndexOfSubTypeOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeOnMe");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
                    final int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
                    final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
                    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
                    final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                    final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    // The list is pre-sized from the cursor's row count. It is freshly built on
                    // each run, so each emission is a new list.
                    final List<UserDecisionData> _result = new ArrayList<UserDecisionData>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Thumbnail _tmpThumbnail;
                        final Integer _tmpWidth;
                        final Integer _tmpHeight;
                        final String _tmpUrl;
                        // Thumbnail rebuilding follows the same all-three-NULL rule as
                        // getDecision. The field mapping below matches that method column for
                        // column.
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            }
                            _tmpThumbnail = new Thumbnail(_tmpWidth,_tmpHeight,_tmpUrl);
                        }
                        final UserDecisionData _item;
                        _item = new UserDecisionData();
                        final int _tmpDecisionId;
                        _tmpDecisionId = _cursor.getInt(_cursorIndexOfDecisionId);
                        _item.setDecisionId(_tmpDecisionId);
                        final long _tmpDatetime;
                        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
                        _item.setDatetime(_tmpDatetime);
                        final String _tmpDecisionMy;
                        if (_cursor.isNull(_cursorIndexOfDecisionMy)) {
                            _tmpDecisionMy = null;
                        } else {
                            _tmpDecisionMy = _cursor.getString(_cursorIndexOfDecisionMy);
                        }
                        // Nullable decision text goes through the converter, so a NULL column
                        // reaches toDecisionSymbol as null.
                        _item.setDecisionMy(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionMy));
                        final Integer _tmpSubTypeMy;
                        if (_cursor.isNull(_cursorIndexOfSubTypeMy)) {
                            _tmpSubTypeMy = null;
                        } else {
                            _tmpSubTypeMy = _cursor.getInt(_cursorIndexOfSubTypeMy);
                        }
                        _item.setSubTypeMy(_tmpSubTypeMy);
                        final String _tmpDecisionOnMe;
                        if (_cursor.isNull(_cursorIndexOfDecisionOnMe)) {
                            _tmpDecisionOnMe = null;
                        } else {
                            _tmpDecisionOnMe = _cursor.getString(_cursorIndexOfDecisionOnMe);
                        }
                        _item.setDecisionOnMe(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionOnMe));
                        final Integer _tmpSubTypeOnMe;
                        if (_cursor.isNull(_cursorIndexOfSubTypeOnMe)) {
                            _tmpSubTypeOnMe = null;
                        } else {
                            _tmpSubTypeOnMe = _cursor.getInt(_cursorIndexOfSubTypeOnMe);
                        }
                        _item.setSubTypeOnMe(_tmpSubTypeOnMe);
                        final boolean _tmpIsHidden;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                        // The stored integer becomes true for any nonzero value, the same as the
                        // other boolean columns.
                        _tmpIsHidden = _tmp != 0;
                        _item.setHidden(_tmpIsHidden);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        final boolean _tmpExists;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfExists);
                        _tmpExists = _tmp_1 != 0;
                        _item.setExists(_tmpExists);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpLogin;
                        if (_cursor.isNull(_cursorIndexOfLogin)) {
                            _tmpLogin = null;
                        } else {
                            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
                        }
                        _item.setLogin(_tmpLogin);
                        final String _tmpAvatar64;
                        if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                            _tmpAvatar64 = null;
                        } else {
                            _tmpAvatar64 = _cursor.getString(_cursorIndexOfAvatar64);
                        }
                        _item.setAvatar64(_tmpAvatar64);
                        final String _tmpAvatar96;
                        if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                            _tmpAvatar96 = null;
                        } else {
                            _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
                        }
                        _item.setAvatar96(_tmpAvatar96);
                        final int _tmpPhotoId;
                        _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
                        _item.setPhotoId(_tmpPhotoId);
                        final int _tmpStar;
                        _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                        _item.setStar(_tmpStar);
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        _item.setColor(_tmpColor);
                        final String _tmpLang;
                        if (_cursor.isNull(_cursorIndexOfLang)) {
                            _tmpLang = null;
                        } else {
                            _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        }
                        _item.setLang(_tmpLang);
                        final int _tmpAge;
                        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpGender;
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getString(_cursorIndexOfGender);
                        }
                        _item.setGender(_tmpGender);
                        final boolean _tmpIsOnline;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnline);
                        _tmpIsOnline = _tmp_2 != 0;
                        _item.setOnline(_tmpIsOnline);
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        _item.setFirstName(_tmpFirstName);
                        final String _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                        }
                        _item.setLocation(_tmpLocation);
                        final String _tmpRole;
                        if (_cursor.isNull(_cursorIndexOfRole)) {
                            _tmpRole = null;
                        } else {
                            _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        }
                        _item.setRole(roleConverter.toRole(_tmpRole));
                        _item.setThumbnail(_tmpThumbnail);
                        // Rows are appended in cursor order. With no ORDER BY in the SQL, that
                        // order is not fixed.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only when the Callable is garbage collected, because
            // the LiveData may re-run it any number of times until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a LiveData list of rows whose decisionMy text equals the converted symbol. The int
     * argument is used only as the LIMIT. A symbol that converts to null matches no rows, since
     * decisionMy = NULL is never true.
     */
    @Override
    public LiveData<List<UserDecisionData>> observeBySymbol(final int decisionMy,
            final DecisionSymbol decisionMy_1) {
        // Like observeByKey, this query has no ORDER BY, so the LIMIT keeps whichever matching
        // rows SQLite returns first.
        final String _sql = "SELECT * FROM UsersDecision WHERE decisionMy = ? LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The symbol is converted with the same converter the writers use, so the comparison is
        // against exactly the text that was stored.
        final String _tmp = decisionSymbolConverter.fromDecisionSymbol(decisionMy_1);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, decisionMy);
        // Any change to UsersDecision triggers a re-run, including changes that do not affect the
        // filtered rows. Observers may therefore receive an equal list again.
        return db.getInvalidationTracker().createLiveData(new String[]{"UsersDecision"}, false, new Callable<List<UserDecisionData>>() {
            @Override
            public List<UserDecisionData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfDecisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionId");
                    final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
                    final int _cursorIndexOfDecisionMy = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionMy");
                    final int _cursorIndexOfSubTypeMy = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeMy");
                    final int _cursorIndexOfDecisionOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionOnMe");
                    final int _cursorIndexOfSubTypeOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeOnMe");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
                    final int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
                    final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
                    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
                    final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                    final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final List<UserDecisionData> _result = new ArrayList<UserDecisionData>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Thumbnail _tmpThumbnail;
                        final Integer _tmpWidth;
                        final Integer _tmpHeight;
                        final String _tmpUrl;
                        // The mapping here is column for column the same as in observeByKey. A
                        // change to the entity's columns has to be repeated in all four readers.
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            }
                            _tmpThumbnail = new Thumbnail(_tmpWidth,_tmpHeight,_tmpUrl);
                        }
                        final UserDecisionData _item;
                        _item = new UserDecisionData();
                        final int _tmpDecisionId;
                        _tmpDecisionId = _cursor.getInt(_cursorIndexOfDecisionId);
                        _item.setDecisionId(_tmpDecisionId);
                        final long _tmpDatetime;
                        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
                        _item.setDatetime(_tmpDatetime);
                        final String _tmpDecisionMy;
                        if (_cursor.isNull(_cursorIndexOfDecisionMy)) {
                            _tmpDecisionMy = null;
                        } else {
                            _tmpDecisionMy = _cursor.getString(_cursorIndexOfDecisionMy);
                        }
                        _item.setDecisionMy(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionMy));
                        final Integer _tmpSubTypeMy;
                        if (_cursor.isNull(_cursorIndexOfSubTypeMy)) {
                            _tmpSubTypeMy = null;
                        } else {
                            _tmpSubTypeMy = _cursor.getInt(_cursorIndexOfSubTypeMy);
                        }
                        _item.setSubTypeMy(_tmpSubTypeMy);
                        final String _tmpDecisionOnMe;
                        if (_cursor.isNull(_cursorIndexOfDecisionOnMe)) {
                            _tmpDecisionOnMe = null;
                        } else {
                            _tmpDecisionOnMe = _cursor.getString(_cursorIndexOfDecisionOnMe);
                        }
                        _item.setDecisionOnMe(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionOnMe));
                        final Integer _tmpSubTypeOnMe;
                        if (_cursor.isNull(_cursorIndexOfSubTypeOnMe)) {
                            _tmpSubTypeOnMe = null;
                        } else {
                            _tmpSubTypeOnMe = _cursor.getInt(_cursorIndexOfSubTypeOnMe);
                        }
                        _item.setSubTypeOnMe(_tmpSubTypeOnMe);
                        final boolean _tmpIsHidden;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                        _tmpIsHidden = _tmp != 0;
                        _item.setHidden(_tmpIsHidden);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        final boolean _tmpExists;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfExists);
                        _tmpExists = _tmp_1 != 0;
                        _item.setExists(_tmpExists);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpLogin;
                        if (_cursor.isNull(_cursorIndexOfLogin)) {
                            _tmpLogin = null;
                        } else {
                            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
                        }
                        _item.setLogin(_tmpLogin);
                        final String _tmpAvatar64;
                        if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                            _tmpAvatar64 = null;
                        } else {
                            _tmpAvatar64 = _cursor.getString(_cursorIndexOfAvatar64);
                        }
                        _item.setAvatar64(_tmpAvatar64);
                        final String _tmpAvatar96;
                        if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                            _tmpAvatar96 = null;
                        } else {
                            _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
                        }
                        _item.setAvatar96(_tmpAvatar96);
                        final int _tmpPhotoId;
                        _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
                        _item.setPhotoId(_tmpPhotoId);
                        final int _tmpStar;
                        _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                        _item.setStar(_tmpStar);
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        _item.setColor(_tmpColor);
                        final String _tmpLang;
                        if (_cursor.isNull(_cursorIndexOfLang)) {
                            _tmpLang = null;
                        } else {
                            _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        }
                        _item.setLang(_tmpLang);
                        final int _tmpAge;
                        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpGender;
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getString(_cursorIndexOfGender);
                        }
                        _item.setGender(_tmpGender);
                        final boolean _tmpIsOnline;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnline);
                        _tmpIsOnline = _tmp_2 != 0;
                        _item.setOnline(_tmpIsOnline);
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        _item.setFirstName(_tmpFirstName);
                        final String _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                        }
                        _item.setLocation(_tmpLocation);
                        final String _tmpRole;
                        if (_cursor.isNull(_cursorIndexOfRole)) {
                            _tmpRole = null;
                        } else {
                            _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        }
                        _item.setRole(roleConverter.toRole(_tmpRole));
                        _item.setThumbnail(_tmpThumbnail);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same deferred release as observeByKey. The bound query must outlive every re-run of
            // the LiveData.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a LiveData list of rows whose decisionMy differs from the converted symbol, capped
     * by the int argument used as LIMIT. It returns rows, not a number. Rows with a NULL
     * decisionMy are left out, because NULL != x is not true, and a null symbol makes every
     * comparison fail, so the list is empty.
     */
    @Override
    public LiveData<List<UserDecisionData>> observeCount(final int decisionMy,
            final DecisionSymbol symbol) {
        // != compares stored text. For example, with symbol text "A" and limit 10, up to 10 rows
        // whose decisionMy is any other non-NULL text are returned.
        final String _sql = "SELECT * FROM UsersDecision WHERE decisionMy != ? LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The excluded value is converted exactly as the writers store it. Otherwise equal symbols
        // could compare as different text.
        final String _tmp = decisionSymbolConverter.fromDecisionSymbol(symbol);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, decisionMy);
        // Listens to the same single table as the other observers, so every write in this class
        // can make it re-run.
        return db.getInvalidationTracker().createLiveData(new String[]{"UsersDecision"}, false, new Callable<List<UserDecisionData>>() {
            @Override
            public List<UserDecisionData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfDecisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionId");
                    final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
                    final int _cursorIndexOfDecisionMy = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionMy");
                    final int _cursorIndexOfSubTypeMy = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeMy");
                    final int _cursorIndexOfDecisionOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "decisionOnMe");
                    final int _cursorIndexOfSubTypeOnMe = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeOnMe");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfExists = CursorUtil.getColumnIndexOrThrow(_cursor, "exists");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
                    final int _cursorIndexOfAvatar64 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar64");
                    final int _cursorIndexOfAvatar96 = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar96");
                    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
                    final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
                    final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                    final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    // The row mapping matches getDecision and the other two observers, including
                    // the rule that a Thumbnail is built when any of its three columns is
                    // non-NULL.
                    final List<UserDecisionData> _result = new ArrayList<UserDecisionData>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Thumbnail _tmpThumbnail;
                        final Integer _tmpWidth;
                        final Integer _tmpHeight;
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            }
                            _tmpThumbnail = new Thumbnail(_tmpWidth,_tmpHeight,_tmpUrl);
                        }
                        final UserDecisionData _item;
                        _item = new UserDecisionData();
                        final int _tmpDecisionId;
                        _tmpDecisionId = _cursor.getInt(_cursorIndexOfDecisionId);
                        _item.setDecisionId(_tmpDecisionId);
                        final long _tmpDatetime;
                        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
                        _item.setDatetime(_tmpDatetime);
                        final String _tmpDecisionMy;
                        if (_cursor.isNull(_cursorIndexOfDecisionMy)) {
                            _tmpDecisionMy = null;
                        } else {
                            _tmpDecisionMy = _cursor.getString(_cursorIndexOfDecisionMy);
                        }
                        _item.setDecisionMy(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionMy));
                        final Integer _tmpSubTypeMy;
                        if (_cursor.isNull(_cursorIndexOfSubTypeMy)) {
                            _tmpSubTypeMy = null;
                        } else {
                            _tmpSubTypeMy = _cursor.getInt(_cursorIndexOfSubTypeMy);
                        }
                        _item.setSubTypeMy(_tmpSubTypeMy);
                        final String _tmpDecisionOnMe;
                        if (_cursor.isNull(_cursorIndexOfDecisionOnMe)) {
                            _tmpDecisionOnMe = null;
                        } else {
                            _tmpDecisionOnMe = _cursor.getString(_cursorIndexOfDecisionOnMe);
                        }
                        _item.setDecisionOnMe(decisionSymbolConverter.toDecisionSymbol(_tmpDecisionOnMe));
                        final Integer _tmpSubTypeOnMe;
                        if (_cursor.isNull(_cursorIndexOfSubTypeOnMe)) {
                            _tmpSubTypeOnMe = null;
                        } else {
                            _tmpSubTypeOnMe = _cursor.getInt(_cursorIndexOfSubTypeOnMe);
                        }
                        _item.setSubTypeOnMe(_tmpSubTypeOnMe);
                        final boolean _tmpIsHidden;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                        _tmpIsHidden = _tmp != 0;
                        _item.setHidden(_tmpIsHidden);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        final boolean _tmpExists;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfExists);
                        _tmpExists = _tmp_1 != 0;
                        _item.setExists(_tmpExists);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpLogin;
                        if (_cursor.isNull(_cursorIndexOfLogin)) {
                            _tmpLogin = null;
                        } else {
                            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
                        }
                        _item.setLogin(_tmpLogin);
                        final String _tmpAvatar64;
                        if (_cursor.isNull(_cursorIndexOfAvatar64)) {
                            _tmpAvatar64 = null;
                        } else {
                            _tmpAvatar64 = _cursor.getString(_cursorIndexOfAvatar64);
                        }
                        _item.setAvatar64(_tmpAvatar64);
                        final String _tmpAvatar96;
                        if (_cursor.isNull(_cursorIndexOfAvatar96)) {
                            _tmpAvatar96 = null;
                        } else {
                            _tmpAvatar96 = _cursor.getString(_cursorIndexOfAvatar96);
                        }
                        _item.setAvatar96(_tmpAvatar96);
                        final int _tmpPhotoId;
                        _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
                        _item.setPhotoId(_tmpPhotoId);
                        final int _tmpStar;
                        _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                        _item.setStar(_tmpStar);
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        _item.setColor(_tmpColor);
                        final String _tmpLang;
                        if (_cursor.isNull(_cursorIndexOfLang)) {
                            _tmpLang = null;
                        } else {
                            _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        }
                        _item.setLang(_tmpLang);
                        final int _tmpAge;
                        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
                        _item.setAge(_tmpAge);
                        final String _tmpGender;
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getString(_cursorIndexOfGender);
                        }
                        _item.setGender(_tmpGender);
                        final boolean _tmpIsOnline;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnline);
                        _tmpIsOnline = _tmp_2 != 0;
                        _item.setOnline(_tmpIsOnline);
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        _item.setFirstName(_tmpFirstName);
                        final String _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                        }
                        _item.setLocation(_tmpLocation);
                        final String _tmpRole;
                        if (_cursor.isNull(_cursorIndexOfRole)) {
                            _tmpRole = null;
                        } else {
                            _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        }
                        _item.setRole(roleConverter.toRole(_tmpRole));
                        _item.setThumbnail(_tmpThumbnail);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released at garbage collection, matching the other two
            // observers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the id values of the newest rows by datetime, most recent first, at most limit of
     * them. For example, with rows at datetime 100, 300 and 200 and a limit of 2, the ids come
     * back in the order of the 300 row then the 200 row. The raw List holds Integer elements.
     */
    @Override
    public List getPageIds(final int limit) {
        // Only the id column is selected, so it is read by position 0 rather than by name.
        final String _sql = "SELECT id FROM UsersDecision ORDER BY datetime DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        // A blocking read, so it must not run inside a coroutine transaction on this thread. The
        // assertion throws in that case before any query runs.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Sized from the cursor's row count. An empty table gives an empty list, not null.
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Integer _item;
                // A NULL id is kept as a null element rather than skipped. The list length
                // therefore always equals the number of rows read.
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
            // As in getDecision, the cursor is closed first and then the pooled query is returned,
            // even if reading throws.
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections. Adding to it throws
     * UnsupportedOperationException, and it holds no state of its own.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
