/*
 * Implements UserVoteDatabase on Room for the two tables MetadataVoteEntity and UserVoteEntity.
 * createOpenHelper builds the open helper whose callback creates the tables on first open, drops
 * them on destructive migration, and on each open checks that the columns on disk match the
 * expected ones. The schema version and identity hash given to RoomOpenHelper decide which of
 * these paths runs. The invalidation tracker watches both tables, so writes through either DAO
 * notify observers. Each DAO is built lazily once and then shared by every caller.
 */
package pl.fenrira.core.feature.user_vote.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;

import app.vote.db.IdSyncer;
import app.vote.db.MetadataVoteDao;
import app.vote.db.UploadTask;
import app.vote.db.UserVoteDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserVoteDatabase_Impl extends UserVoteDatabase {
  // Volatile so the double-checked locking in the getters never hands a thread a partly built DAO.
  private volatile IdSyncer _userVoteDao;

  private volatile UploadTask _metadataVoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version; RoomOpenHelper compares it with the file's version, and the two
    // strings after this delegate with the hash in room_master_table, to choose between create,
    // migrate and validate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Nullable TEXT columns (nextUrl, av64, av96, location, thumbnail) are the only ones
        // without NOT NULL; onValidateSchema must list the same columns with the same types and
        // nullability, or every open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MetadataVoteEntity` (`id` INTEGER NOT NULL, `sum` INTEGER NOT NULL, `sumInLastMonth` INTEGER NOT NULL, `usersCountInLastMonth` INTEGER NOT NULL, `nextUrl` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserVoteEntity` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `login` TEXT NOT NULL, `av64` TEXT, `av96` TEXT, `age` INTEGER NOT NULL, `star` INTEGER NOT NULL, `location` TEXT, `count` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `exists` INTEGER NOT NULL, `thumbnail` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; on later opens RoomOpenHelper reads it back to detect a
        // schema that changed without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f71b0a552f3956089b2fef8a9e943d86')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the entity tables are dropped; room_master_table survives and is rewritten by
        // createAllTables, which RoomOpenHelper runs after a destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `MetadataVoteEntity`");
        db.execSQL("DROP TABLE IF EXISTS `UserVoteEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so a
        // callback's queries and writes already reach observers.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Migrations run with FTS sync triggers removed so they cannot fire on half-migrated
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, affinity, notNull, primary-key position (1 means first key
        // column, 0 not part of the key) and default value; e.g. id is INTEGER, NOT NULL, sole key
        // column.
        final HashMap<String, TableInfo.Column> _columnsMetadataVoteEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsMetadataVoteEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadataVoteEntity.put("sum", new TableInfo.Column("sum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadataVoteEntity.put("sumInLastMonth", new TableInfo.Column("sumInLastMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadataVoteEntity.put("usersCountInLastMonth", new TableInfo.Column("usersCountInLastMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadataVoteEntity.put("nextUrl", new TableInfo.Column("nextUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadataVoteEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetadataVoteEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetadataVoteEntity = new TableInfo("MetadataVoteEntity", _columnsMetadataVoteEntity, _foreignKeysMetadataVoteEntity, _indicesMetadataVoteEntity);
        // TableInfo.read inspects the real table in the opened file, so a missing table or an
        // extra, renamed or retyped column makes the comparison below fail.
        final TableInfo _existingMetadataVoteEntity = TableInfo.read(db, "MetadataVoteEntity");
        // The first mismatching table ends validation; the message with expected and found layouts
        // is what RoomOpenHelper reports when it rejects the database.
        if (! _infoMetadataVoteEntity.equals(_existingMetadataVoteEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MetadataVoteEntity(pl.fenrira.core.feature.user_vote.data.local.model.MetadataVoteEntity).\n"
                  + " Expected:\n" + _infoMetadataVoteEntity + "\n"
                  + " Found:\n" + _existingMetadataVoteEntity);
        }
        // Thirteen columns, matching the CREATE statement; adding an entity field means changing
        // both places and the schema version together.
        final HashMap<String, TableInfo.Column> _columnsUserVoteEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsUserVoteEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("av64", new TableInfo.Column("av64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("av96", new TableInfo.Column("av96", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("exists", new TableInfo.Column("exists", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVoteEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserVoteEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserVoteEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserVoteEntity = new TableInfo("UserVoteEntity", _columnsUserVoteEntity, _foreignKeysUserVoteEntity, _indicesUserVoteEntity);
        final TableInfo _existingUserVoteEntity = TableInfo.read(db, "UserVoteEntity");
        if (! _infoUserVoteEntity.equals(_existingUserVoteEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserVoteEntity(pl.fenrira.core.feature.user_vote.data.local.model.UserVoteEntity).\n"
                  + " Expected:\n" + _infoUserVoteEntity + "\n"
                  + " Found:\n" + _existingUserVoteEntity);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f71b0a552f3956089b2fef8a9e943d86", "764a2bc3f7e9ae06dab28bd09d3a19fd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the SQLite backend; this class only supplies name
    // and callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty and the tracker observes just the
    // two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MetadataVoteEntity","UserVoteEntity");
  }

  @Override
  public void clearAllTables() {
    // Blocks calls on the main thread, since deleting and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so observers never see one table cleared and the other
      // not.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MetadataVoteEntity`");
      _db.execSQL("DELETE FROM `UserVoteEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the FULL checkpoint can fold the write-ahead log back into
      // the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction; if the caller still holds an outer one, the
      // file is left uncompacted rather than failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecsMap) {
    // No automatic migrations are declared, so version changes rely on migrations given in the
    // builder or on destructive fallback.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the DAO types exposed by the getters, values the services each implementation
    // reports needing, so Room can check at build time that they were supplied.
    _typeConvertersMap.put(UploadTask.class, MetadataVoteDao.requiredServices());
    _typeConvertersMap.put(IdSyncer.class, UserVoteDao.requiredServices());
    return _typeConvertersMap;
  }

  // Fast path skips locking once built; otherwise the check is repeated under the lock so two
  // racing threads still create exactly one UserVoteDao.
  @Override
  public IdSyncer getUserVoteDao() {
    if (_userVoteDao != null) {
      return _userVoteDao;
    } else {
      synchronized(this) {
        if(_userVoteDao == null) {
          _userVoteDao = new UserVoteDao(this);
        }
        return _userVoteDao;
      }
    }
  }

  @Override
  public UploadTask getMetadataVoteDao() {
    // Same lazy single-instance pattern as getUserVoteDao, guarded by the same lock on this.
    if (_metadataVoteDao != null) {
      return _metadataVoteDao;
    } else {
      synchronized(this) {
        if(_metadataVoteDao == null) {
          _metadataVoteDao = new MetadataVoteDao(this);
        }
        return _metadataVoteDao;
      }
    }
  }
}
