/*
 * Implements the Room database over four tables (CamsViews, CamsMessages, LiveTips, TipRanks) at
 * schema version 4. Room calls createOpenHelper, and its delegate creates the tables on a fresh
 * file. On each open the delegate checks the live schema against the expected columns, stores the
 * connection and starts the invalidation tracker before user callbacks run. Each DAO getter builds
 * its implementation once and passes it this database, so all DAOs share one connection and one
 * tracker. clearAllTables empties every table in one transaction and then compacts the file.
 */
package pl.fenrira.core.utils;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.dao.AbstractRankedPhotoDao;
import app.database.dao.CamsViewDao;
import app.database.dao.CamsViewDao2;
import app.database.dao.CamsViewQuery;
import app.database.dao.ChatMessageDao;
import app.database.dao.ChatMessageDaoImpl;
import app.database.dao.LiveTipDaoImpl;
import app.database.dao.TipRankDao;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class CamsDatabase_Impl extends CamsDatabase {
    /**
     * Volatile so the unlocked first check in each getter sees a fully built DAO published by
     * another thread; each of these four fields is written at most once, inside
     * synchronized(this).
     */
    private volatile ChatMessageDao messageDao;
    private volatile CamsViewDao camsViewDao;
    private volatile CamsViewQuery tipDao;
    private volatile AbstractRankedPhotoDao tipRankDao;

    @Override
    public ChatMessageDao chatMessageDao() {
        // Fast path without locking once the DAO exists; the second null check inside the lock
        // stops two racing threads from each creating an instance.
        if (this.messageDao != null) {
            return this.messageDao;
        }
        synchronized (this) {
            if (this.messageDao == null) {
                messageDao = new ChatMessageDaoImpl(this);
            }

            return messageDao;
        }
    }

    @Override
    public CamsViewDao camsViewDao() {
        if (this.camsViewDao != null) {
            return this.camsViewDao;
        }
        synchronized (this) {
            if (this.camsViewDao == null) {
                camsViewDao = new CamsViewDao2(this);
            }

            return camsViewDao;
        }
    }

    @Override
    public CamsViewQuery camsViewQuery() {
        if (this.tipDao != null) {
            return this.tipDao;
        }
        synchronized (this) {
            if (this.tipDao == null) {
                // The field named tipDao holds a LiveTipDaoImpl exposed as CamsViewQuery;
                // getRequiredTypeConverters registers converters under that same interface.
                tipDao = new LiveTipDaoImpl(this);
            }

            return tipDao;
        }
    }

    @Override
    public AbstractRankedPhotoDao rankedPhotoDao() {
        if (this.tipRankDao != null) {
            return this.tipRankDao;
        }
        synchronized (this) {
            if (this.tipRankDao == null) {
                tipRankDao = new TipRankDao(this);
            }

            return tipRankDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no database views, so the
        // tracker watches only the four named tables. Observers of a table missing from this array
        // would never be notified of writes to it.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        Map<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"CamsViews", "CamsMessages", "LiveTips",
                "TipRanks"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 4 is the schema version Room compares with the stored one to decide whether
        // migrations run. Of the two strings passed after the delegate, the first is the same
        // string createAllTables writes to room_master_table, and RoomOpenHelper compares the
        // stored value with it on open.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // CREATE IF NOT EXISTS makes a repeated run harmless. Each NOT NULL here must
                // match notNull=true in onValidateSchema, and each PRIMARY KEY must match position
                // 1 there; changing only one side makes validation fail on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CamsViews` (`id` INTEGER NOT NULL, `login` TEXT NOT NULL, `avatar64` TEXT, `avatar96` TEXT, `photoId` INTEGER NOT NULL, `star` INTEGER NOT NULL, `color` TEXT, `lang` TEXT, `age` INTEGER NOT NULL, `gender` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `firstName` TEXT, `location` TEXT, `role` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CamsMessages` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userLogin` TEXT NOT NULL, `userAvatar` TEXT, `body` TEXT NOT NULL, `giftId` INTEGER, `draft` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LiveTips` (`tipId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `user_login` TEXT, `user_avatar` TEXT, `user_gender` TEXT, `value` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`tipId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `TipRanks` (`id` INTEGER NOT NULL, `login` TEXT NOT NULL, `star` INTEGER NOT NULL, `gender` TEXT NOT NULL, `avatar96` TEXT, `firstName` TEXT, `sum` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The master table holds one fixed row; INSERT OR REPLACE overwrites that row
                // instead of failing when it already exists.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8cf66e2ea786de14aecfed4f48dc4a8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room falls back to destructive migration; only the four entity tables
                // are dropped, and room_master_table is kept.
                db.execSQL("DROP TABLE IF EXISTS `CamsViews`");
                db.execSQL("DROP TABLE IF EXISTS `CamsMessages`");
                db.execSQL("DROP TABLE IF EXISTS `LiveTips`");
                db.execSQL("DROP TABLE IF EXISTS `TipRanks`");
                // Callbacks are told only after the drop; a null list means none were registered.
                List<? extends RoomDatabase.Callback> _callbacks = CamsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback mCallback : _callbacks) {
                        mCallback.onDestructiveMigration(db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a brand-new file only, so user onCreate callbacks
                // see the empty tables.
                List<? extends RoomDatabase.Callback> _callbacks = CamsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the tracker is initialised and before callbacks
                // run, so queries issued from a callback have a connection and the tracker sees
                // their writes.
                CamsDatabase_Impl.this.mDatabase = db;
                CamsDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> _callbacks = CamsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback mCallback : _callbacks) {
                        mCallback.onOpen(db);
                    }
                }

            }

            // Nothing to restore after migrations, since the schema has no FTS tables or views.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before migration steps run; this schema declares no
                // FTS tables, as the empty shadow-table map shows.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected TableInfo for each table and compares it with TableInfo.read
                // of the live file. The Column arguments are name, type affinity, notNull,
                // primary-key position (1 for the key, 0 otherwise) and default (null). The
                // capacity of 14 equals the column count; avatar64 has no NOT NULL in its CREATE,
                // so its notNull is false.
                HashMap<String, TableInfo.Column> _columnsCamsViews = new HashMap(14);
                _columnsCamsViews.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCamsViews.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Foreign-key and index sets are empty, so an index added to the live table makes
                // equals fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysCamsViews = new HashSet(0);
                HashSet<TableInfo.Index> _indicesCamsViews = new HashSet(0);
                TableInfo _infoCamsViews = new TableInfo("CamsViews", _columnsCamsViews, _foreignKeysCamsViews, _indicesCamsViews);
                TableInfo _existingCamsViews = TableInfo.read(db, "CamsViews");
                // Tables are checked in the order CamsViews, CamsMessages, LiveTips, TipRanks, and
                // the first mismatch returns at once without checking the rest. On an invalid
                // result Room refuses to open the database, and the message names the table, its
                // model class and the expected and found layouts.
                if (!_infoCamsViews.equals(_existingCamsViews)) {
                    return new RoomOpenHelper.ValidationResult(false, "CamsViews(pl.fenrira.core.models.CamsViewData).\n Expected:\n" + _infoCamsViews + "\n Found:\n" + _existingCamsViews);
                } else {
                    HashMap<String, TableInfo.Column> _columnsCamsMessages = new HashMap(8);
                    _columnsCamsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("userLogin", new TableInfo.Column("userLogin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    // giftId is the only nullable INTEGER in CamsMessages, matching its CREATE
                    // column without NOT NULL.
                    _columnsCamsMessages.put("giftId", new TableInfo.Column("giftId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("draft", new TableInfo.Column("draft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsCamsMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    HashSet<TableInfo.ForeignKey> _foreignKeysCamsMessages = new HashSet(0);
                    HashSet<TableInfo.Index> _indicesCamsMessages = new HashSet(0);
                    TableInfo _infoCamsMessages = new TableInfo("CamsMessages", _columnsCamsMessages, _foreignKeysCamsMessages, _indicesCamsMessages);
                    TableInfo _existingCamsMessages = TableInfo.read(db, "CamsMessages");
                    if (!_infoCamsMessages.equals(_existingCamsMessages)) {
                        return new RoomOpenHelper.ValidationResult(false, "CamsMessages(pl.fenrira.core.models.ChatMessage2).\n Expected:\n" + _infoCamsMessages + "\n Found:\n" + _existingCamsMessages);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsLiveTips = new HashMap(7);
                        // The LiveTips key is tipId, not id, so its primary-key position of 1 sits
                        // on that column.
                        _columnsLiveTips.put("tipId", new TableInfo.Column("tipId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("user_login", new TableInfo.Column("user_login", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("user_gender", new TableInfo.Column("user_gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLiveTips.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        HashSet<TableInfo.ForeignKey> _foreignKeysLiveTips = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesLiveTips = new HashSet(0);
                        TableInfo _infoLiveTips = new TableInfo("LiveTips", _columnsLiveTips, _foreignKeysLiveTips, _indicesLiveTips);
                        TableInfo _existingLiveTips = TableInfo.read(db, "LiveTips");
                        if (!_infoLiveTips.equals(_existingLiveTips)) {
                            return new RoomOpenHelper.ValidationResult(false, "LiveTips(pl.fenrira.core.models.LiveTip).\n Expected:\n" + _infoLiveTips + "\n Found:\n" + _existingLiveTips);
                        } else {
                            HashMap<String, TableInfo.Column> _columnsTipRanks = new HashMap(7);
                            _columnsTipRanks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsTipRanks.put("sum", new TableInfo.Column("sum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            HashSet<TableInfo.ForeignKey> _foreignKeysTipRanks = new HashSet(0);
                            HashSet<TableInfo.Index> _indicesTipRanks = new HashSet(0);
                            TableInfo _infoTipRanks = new TableInfo("TipRanks", _columnsTipRanks, _foreignKeysTipRanks, _indicesTipRanks);
                            TableInfo _existingTipRanks = TableInfo.read(db, "TipRanks");
                            if (!_infoTipRanks.equals(_existingTipRanks)) {
                                return new RoomOpenHelper.ValidationResult(false, "TipRanks(pl.fenrira.core.models.TipRank).\n Expected:\n" + _infoTipRanks + "\n Found:\n" + _existingTipRanks);
                            } else {
                                // Reached only when all four tables match.
                                return new RoomOpenHelper.ValidationResult(true, null);
                            }
                        }
                    }
                }
            }
        }, "e8cf66e2ea786de14aecfed4f48dc4a8", "7dad2b063bb2441ef47a3d357136b5bd");
        // Builds the SQLite helper configuration from Room's name and context with _openCallback
        // as its callback, so create, upgrade and open all pass through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List getAutoMigrations(Map spec) {
        // Returns fresh empty collections because no automatic migrations or specs are declared.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Keyed by DAO interface, with the converter classes listed by each implementation's
        // static method; Room uses this map to match DAO types with converter classes.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CamsViewDao.class, CamsViewDao2.getRequiredConverters());
        _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDaoImpl.emptyList());
        _typeConvertersMap.put(CamsViewQuery.class, LiveTipDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AbstractRankedPhotoDao.class, TipRankDao.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together in one transaction, so the tracker reports a single
            // change.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CamsViews`");
            _db.execSQL("DELETE FROM `CamsMessages`");
            _db.execSQL("DELETE FROM `LiveTips`");
            _db.execSQL("DELETE FROM `TipRanks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even if a delete throws. A full WAL checkpoint copies committed
            // pages back into the main file; the cursor is closed at once because only the side
            // effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when this call was
            // nested in an outer one and endTransaction only closed the inner level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
