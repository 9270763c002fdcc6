/*
 * Opens, creates, validates and clears a Room SQLite database of sixteen tables, and hands out one
 * lazily built DAO object per DAO interface. createOpenHelper wraps an anonymous RoomOpenHelper
 * delegate whose createAllTables, dropAllTables, onValidateSchema and lifecycle hooks Room calls
 * when the file is first made, opened, migrated or reset. onOpen stores the live connection and
 * starts invalidation tracking before builder callbacks run. The sixteen table names appear in
 * createAllTables, dropAllTables, clearAllTables, createInvalidationTracker and onValidateSchema,
 * and these five lists must stay in agreement. Every DAO getter locks on the same instance and
 * caches its result in a volatile field that is never reset, so callers share one object per
 * interface.
 */
package pl.fenrira.core.utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.contacts.ContactDao;
import app.contacts.ContactDaoImpl;
import app.database.dao.AbstractMessageDiffStore;
import app.database.dao.BlacklistMyDao;
import app.database.dao.BlacklistTheirDao;
import app.database.dao.ContactSyncBase;
import app.database.dao.DecisionStore;
import app.database.dao.NotificationDaoBase;
import app.database.dao.GiftedStarDao;
import app.database.dao.GiftedStarDaoImpl;
import app.database.dao.IdListSync;
import app.database.dao.IdSetSync;
import app.database.dao.AbstractClearableDao;
import app.database.dao.MessageBuffer;
import app.database.dao.MessageDao2;
import app.database.dao.MessageDiffDao_Impl;
import app.database.dao.NewestPhotoDaoImpl;
import app.database.dao.NotificationDaoImpl;
import app.database.dao.PaymentDaoBase;
import app.database.dao.PaymentDaoImpl;
import app.database.dao.ProposalDaoImpl;
import app.database.dao.ProposalLoader;
import app.database.dao.RankedPhotoDao;
import app.database.dao.UserDecisionDao;
import app.database.dao.UserInfoDao;
import app.database.dao.UserInfoDaoImpl;
import app.database.dao.UserSuggestionDao;
import app.database.dao.UserSuggestionDaoImpl;
import app.database.dao.UserViewDaoImpl;
import app.database.dao.ViewerStore;
import app.database.dao.ViewsCleanupBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements each abstract DAO getter of AppDatabase and the RoomDatabase hooks for opening,
 * invalidation tracking, clearing and type-converter checks. All sixteen getters synchronize on
 * this same object, so while one thread is constructing a DAO, a first call to any other getter on
 * another thread waits for it. Later calls skip the lock entirely.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Filled by idListSyncDao() with a BlacklistMyDao. Like every field below, it starts null and
    * is written at most once, under the lock on this. It is volatile so that the unlocked
    * fast-path read in its getter never sees a half-constructed object.
    */
   private volatile IdListSync contactDao;
   /**
    * Filled by idSetSyncDao() with a BlacklistTheirDao.
    */
   private volatile IdSetSync messageDao;
   /**
    * Filled by paymentDao() with a PaymentDaoImpl.
    */
   private volatile PaymentDaoBase notificationDao;
   /**
    * Filled by userInfoDao() with a UserInfoDaoImpl.
    */
   private volatile UserInfoDao blacklistTheirDao;
   /**
    * Filled by notificationDao() with a NotificationDaoImpl.
    */
   private volatile NotificationDaoBase giftedStarDao;
   /**
    * Filled by proposalLoader() with a ProposalDaoImpl.
    */
   private volatile ProposalLoader paymentResultDao;
   /**
    * Filled by contactDao() with the imported app.contacts ContactDaoImpl.
    */
   private volatile ContactDao cacheDao;
   /**
    * Filled by messageBufferDao() with a MessageDao2.
    */
   private volatile MessageBuffer proposalDao;
   /**
    * Filled by viewsCleanupDao() with a MessageDiffDao_Impl.
    */
   private volatile ViewsCleanupBase userSuggestionDao;
   /**
    * Filled by decisionStore() with a UserDecisionDao.
    */
   private volatile DecisionStore blacklistMyDao;
   /**
    * Filled by userSuggestionDao() with a UserSuggestionDaoImpl.
    */
   private volatile UserSuggestionDao contactEntityDao;
   /**
    * Filled by viewerStore() with a UserViewDaoImpl.
    */
   private volatile ViewerStore userInfoDao;
   /**
    * Filled by giftedStarDao() with a GiftedStarDaoImpl.
    */
   private volatile GiftedStarDao userDecisionDao;
   /**
    * Filled by contactSyncDao() with the app.database.dao ContactDaoImpl, which is a different
    * class from the one held in cacheDao.
    */
   private volatile ContactSyncBase newestPhotoDao;
   /**
    * Filled by clearableDao() with a RankedPhotoDao.
    */
   private volatile AbstractClearableDao rankedPhotoDao;
   /**
    * Filled by messageDiffStoreDao() with a NewestPhotoDaoImpl.
    */
   private volatile AbstractMessageDiffStore userViewDao;

   /**
    * Returns the single IdListSync for this database using double-checked locking. A non-null
    * contactDao is returned without taking any lock. Otherwise the method locks on this and checks
    * the field again, because another thread may have built the object between the first check and
    * getting the lock. The BlacklistMyDao is constructed with this database instance.
    */
   @Override
   public IdListSync idListSyncDao() {
      // Fast path. Once built, the field is never cleared anywhere in this class, so every later
      // call returns here without contending for the lock.
      if (this.contactDao != null) {
         return this.contactDao;
      } else {
         // Locks on the database object itself, the same monitor that every other getter and
         // clearAllTables' caller-visible state share.
         synchronized(this) {
            // Second check under the lock. Without it, two threads that both read null on the
            // unlocked path would each construct a BlacklistMyDao, and one of them would keep an
            // object the field no longer holds.
            if (this.contactDao == null) {
               this.contactDao = new BlacklistMyDao(this);
            }

            // Read inside the lock, so the caller gets whichever instance was stored, whether it
            // was built just now or by an earlier thread.
            return this.contactDao;
         }
      }
   }

   /**
    * Same double-checked pattern as idListSyncDao, caching a BlacklistTheirDao in messageDao. The
    * IdSetSync key in getRequiredTypeConverters pairs this interface with the value from
    * BlacklistTheirDao.emptyList(), so the two places must name the same implementation.
    */
   @Override
   public IdSetSync idSetSyncDao() {
      if (this.messageDao != null) {
         return this.messageDao;
      } else {
         synchronized(this) {
            // The constructor runs only while the lock is held. If it throws, the assignment never
            // happens, messageDao stays null, the exception reaches the caller, and the next call
            // tries again.
            if (this.messageDao == null) {
               this.messageDao = new BlacklistTheirDao(this);
            }

            return this.messageDao;
         }
      }
   }

   /**
    * Builds the ContactDao implementation and caches it in cacheDao. The unqualified
    * ContactDaoImpl here is the imported app.contacts class, not the app.database.dao one that
    * contactSyncDao builds. Changing the import would quietly swap which implementation this
    * getter returns.
    */
   @Override
   public ContactDao contactDao() {
      if (this.cacheDao != null) {
         return this.cacheDao;
      } else {
         synchronized(this) {
            if (this.cacheDao == null) {
               // Passing this lets the DAO run its queries against this database's open helper and
               // shared state.
               this.cacheDao = new ContactDaoImpl(this);
            }

            return this.cacheDao;
         }
      }
   }

   /**
    * Caches a GiftedStarDaoImpl in the userDecisionDao field. The getter name, the field name and
    * the implementation class differ, so when changing any of them, go by this method body rather
    * than the field name.
    */
   @Override
   public GiftedStarDao giftedStarDao() {
      if (this.userDecisionDao != null) {
         return this.userDecisionDao;
      } else {
         synchronized(this) {
            if (this.userDecisionDao == null) {
               // Built at most once per database, even when several threads call giftedStarDao()
               // concurrently on first use.
               this.userDecisionDao = new GiftedStarDaoImpl(this);
            }

            return this.userDecisionDao;
         }
      }
   }

   /**
    * Caches a MessageDao2 in proposalDao as the MessageBuffer implementation.
    * getRequiredTypeConverters lists the converters for the MessageBuffer key from
    * MessageDao2.getRequiredConverters(), so both must keep referring to the same class.
    */
   @Override
   public MessageBuffer messageBufferDao() {
      if (this.proposalDao != null) {
         return this.proposalDao;
      } else {
         synchronized(this) {
            if (this.proposalDao == null) {
               // Created lazily, so MessageDao2 is never built if no caller asks for a
               // MessageBuffer.
               this.proposalDao = new MessageDao2(this);
            }

            return this.proposalDao;
         }
      }
   }

   /**
    * Caches a MessageDiffDao_Impl in userSuggestionDao as the ViewsCleanupBase implementation. The
    * converter map's ViewsCleanupBase key takes its value from
    * MessageDiffDao_Impl.emptyMessageDiffList().
    */
   @Override
   public ViewsCleanupBase viewsCleanupDao() {
      if (this.userSuggestionDao != null) {
         return this.userSuggestionDao;
      } else {
         synchronized(this) {
            if (this.userSuggestionDao == null) {
               // Construction only happens after the re-check, so at most one MessageDiffDao_Impl
               // exists for each database instance.
               this.userSuggestionDao = new MessageDiffDao_Impl(this);
            }

            return this.userSuggestionDao;
         }
      }
   }

   /**
    * Caches a NewestPhotoDaoImpl in userViewDao as the AbstractMessageDiffStore implementation.
    * The matching converter entry uses NewestPhotoDaoImpl.getRequiredConverters().
    */
   @Override
   public AbstractMessageDiffStore messageDiffStoreDao() {
      if (this.userViewDao != null) {
         return this.userViewDao;
      } else {
         synchronized(this) {
            if (this.userViewDao == null) {
               // The field is volatile, so this write becomes visible to later unlocked reads in
               // other threads only after the object is fully constructed.
               this.userViewDao = new NewestPhotoDaoImpl(this);
            }

            return this.userViewDao;
         }
      }
   }

   /**
    * Caches a NotificationDaoImpl in the field named giftedStarDao. The NotificationDaoBase key in
    * getRequiredTypeConverters uses NotificationDaoImpl.getRequiredConverters().
    */
   @Override
   public NotificationDaoBase notificationDao() {
      if (this.giftedStarDao != null) {
         return this.giftedStarDao;
      } else {
         synchronized(this) {
            if (this.giftedStarDao == null) {
               // Any thread that reaches this line holds the lock on this and has seen null twice,
               // once before the lock and once after.
               this.giftedStarDao = new NotificationDaoImpl(this);
            }

            return this.giftedStarDao;
         }
      }
   }

   /**
    * Caches a PaymentDaoImpl in the field named notificationDao as the PaymentDaoBase
    * implementation. Its converter entry comes from PaymentDaoImpl.getRequiredConverters().
    */
   @Override
   public PaymentDaoBase paymentDao() {
      if (this.notificationDao != null) {
         return this.notificationDao;
      } else {
         synchronized(this) {
            if (this.notificationDao == null) {
               // Built once; the same PaymentDaoImpl is returned for every later call on this
               // database.
               this.notificationDao = new PaymentDaoImpl(this);
            }

            return this.notificationDao;
         }
      }
   }

   /**
    * Caches a ProposalDaoImpl in paymentResultDao as the ProposalLoader implementation. The
    * ProposalLoader key in the converter map takes ProposalDaoImpl.emptyList().
    */
   @Override
   public ProposalLoader proposalLoader() {
      if (this.paymentResultDao != null) {
         return this.paymentResultDao;
      } else {
         synchronized(this) {
            if (this.paymentResultDao == null) {
               // Constructed with this database, like every other DAO built in this class.
               this.paymentResultDao = new ProposalDaoImpl(this);
            }

            return this.paymentResultDao;
         }
      }
   }

   /**
    * Caches a RankedPhotoDao in rankedPhotoDao as the AbstractClearableDao implementation. Its
    * converter entry comes from RankedPhotoDao.emptyList().
    */
   @Override
   public AbstractClearableDao clearableDao() {
      if (this.rankedPhotoDao != null) {
         return this.rankedPhotoDao;
      } else {
         synchronized(this) {
            if (this.rankedPhotoDao == null) {
               // Lazily created under the shared lock, so the first call may briefly wait on
               // another getter that is building its own DAO.
               this.rankedPhotoDao = new RankedPhotoDao(this);
            }

            return this.rankedPhotoDao;
         }
      }
   }

   /**
    * Caches the app.database.dao ContactDaoImpl in newestPhotoDao as the ContactSyncBase
    * implementation.
    */
   @Override
   public ContactSyncBase contactSyncDao() {
      if (this.newestPhotoDao != null) {
         return this.newestPhotoDao;
      } else {
         synchronized(this) {
            if (this.newestPhotoDao == null) {
               // Fully qualified because the simple name ContactDaoImpl is already taken by the
               // app.contacts import used in contactDao(). Without the package prefix, this line
               // would construct the wrong class and fail to compile against ContactSyncBase
               // unless that class happened to extend it.
               this.newestPhotoDao = new app.database.dao.ContactDaoImpl(this);
            }

            return this.newestPhotoDao;
         }
      }
   }

   /**
    * Caches a UserDecisionDao in blacklistMyDao as the DecisionStore implementation. The converter
    * map pairs DecisionStore with UserDecisionDao.emptyList().
    */
   @Override
   public DecisionStore decisionStore() {
      if (this.blacklistMyDao != null) {
         return this.blacklistMyDao;
      } else {
         synchronized(this) {
            if (this.blacklistMyDao == null) {
               // Only one UserDecisionDao is ever assigned; a thread that loses the race returns
               // the winner's instance at the return below.
               this.blacklistMyDao = new UserDecisionDao(this);
            }

            return this.blacklistMyDao;
         }
      }
   }

   /**
    * Caches a UserInfoDaoImpl in blacklistTheirDao. The UserInfoDao key in
    * getRequiredTypeConverters takes UserInfoDaoImpl.getRequiredConverters().
    */
   @Override
   public UserInfoDao userInfoDao() {
      if (this.blacklistTheirDao != null) {
         return this.blacklistTheirDao;
      } else {
         synchronized(this) {
            if (this.blacklistTheirDao == null) {
               // Constructed at most once per database instance; the field is never reset
               // afterwards.
               this.blacklistTheirDao = new UserInfoDaoImpl(this);
            }

            return this.blacklistTheirDao;
         }
      }
   }

   /**
    * Caches a UserSuggestionDaoImpl in contactEntityDao. Its converter entry is
    * UserSuggestionDaoImpl.getRequiredConverters().
    */
   @Override
   public UserSuggestionDao userSuggestionDao() {
      if (this.contactEntityDao != null) {
         return this.contactEntityDao;
      } else {
         synchronized(this) {
            if (this.contactEntityDao == null) {
               // Built under the lock and published through the volatile field, so readers on
               // other threads see it fully initialised.
               this.contactEntityDao = new UserSuggestionDaoImpl(this);
            }

            return this.contactEntityDao;
         }
      }
   }

   /**
    * Caches a UserViewDaoImpl in the field named userInfoDao as the ViewerStore implementation.
    * The converter map pairs ViewerStore with UserViewDaoImpl.emptyViewList().
    */
   @Override
   public ViewerStore viewerStore() {
      if (this.userInfoDao != null) {
         return this.userInfoDao;
      } else {
         synchronized(this) {
            if (this.userInfoDao == null) {
               // Last of the sixteen lazily built DAOs; each one follows the same check, lock,
               // re-check, build and return sequence.
               this.userInfoDao = new UserViewDaoImpl(this);
            }

            return this.userInfoDao;
         }
      }
   }

   /**
    * Empties all sixteen tables in a single transaction, then checkpoints and compacts the file.
    * Rows are deleted but tables, indexes and room_master_table are kept, so the schema still
    * passes onValidateSchema on the next open. AUTOINCREMENT counters are not reset by DELETE, so
    * new ids in UsersDecision, PaymentResults and Proposals keep counting up from their previous
    * highest values.
    */
   @Override
   public void clearAllTables() {
      // Throws when called on the main thread, unless the Room builder allowed main-thread
      // queries, because the deletes, checkpoint and VACUUM below all block on disk I/O.
      super.assertNotMainThread();
      // Getting the writable database may itself create or migrate the file through the helper
      // built in createOpenHelper before any delete runs.
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

      try {
         // Uses RoomDatabase.beginTransaction rather than calling _db directly, so the
         // invalidation tracker syncs its triggers first. That way the deletes are recorded as
         // table changes for observers.
         super.beginTransaction();
         // Each DELETE without a WHERE clause removes every row. The order of the sixteen
         // statements does not matter, because onValidateSchema expects an empty foreign key set
         // for every table.
         _db.execSQL("DELETE FROM `Contacts`");
         _db.execSQL("DELETE FROM `Messages`");
         _db.execSQL("DELETE FROM `MessagesDiff`");
         _db.execSQL("DELETE FROM `UsersDecision`");
         _db.execSQL("DELETE FROM `UsersSuggestion`");
         _db.execSQL("DELETE FROM `UsersViews`");
         _db.execSQL("DELETE FROM `GiftedStars`");
         _db.execSQL("DELETE FROM `RankedPhotos`");
         _db.execSQL("DELETE FROM `NewestPhotos`");
         _db.execSQL("DELETE FROM `BlacklistsMy`");
         _db.execSQL("DELETE FROM `BlacklistsTheir`");
         _db.execSQL("DELETE FROM `PaymentResults`");
         _db.execSQL("DELETE FROM `UsersInfo`");
         _db.execSQL("DELETE FROM `Notifications`");
         _db.execSQL("DELETE FROM `Proposals`");
         _db.execSQL("DELETE FROM `ContactEntity`");
         // Marks success only after all sixteen deletes have run. If any execSQL throws, this line
         // is skipped, and endTransaction in the finally block rolls back every table, so no table
         // is left half-cleared.
         super.setTransactionSuccessful();
      } finally {
         // Runs even on failure, so the transaction is never left open. When this closes the
         // outermost transaction, RoomDatabase asks the invalidation tracker to refresh, and
         // observers of the cleared tables re-query.
         super.endTransaction();
         // A FULL write-ahead-log checkpoint copies logged pages back into the main file before
         // the vacuum. The returned cursor is closed at once because only the side effect matters.
         // Being in the finally block, this also runs after a failed clear.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite refuses VACUUM inside a transaction. If clearAllTables was itself called within
         // an outer transaction, endTransaction above only closed the nested level, and the vacuum
         // is skipped.
         if (!_db.inTransaction()) {
            // Rebuilds the database file so that the pages freed by the deletes are released
            // instead of kept as free space.
            _db.execSQL("VACUUM");
         }

      }

   }

   /**
    * Builds the tracker that tells observers which tables changed. Both maps are empty because no
    * table here is an FTS shadow table or backs a database view. The varargs list names the tables
    * the tracker watches. A table missing from it could not be observed, and registering an
    * observer for it fails.
    */
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> shadowTablesMap = new HashMap(0);
      HashMap<String, Set<String>> viewTables = new HashMap(0);
      // The same sixteen names, in the same order as createAllTables. Adding a table there without
      // adding it here would leave it untracked.
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "Contacts", "Messages", "MessagesDiff", "UsersDecision", "UsersSuggestion", "UsersViews", "GiftedStars", "RankedPhotos", "NewestPhotos", "BlacklistsMy", "BlacklistsTheir", "PaymentResults", "UsersInfo", "Notifications", "Proposals", "ContactEntity");
   }

   /**
    * Assembles the SupportSQLiteOpenHelper that Room opens the file through. A RoomOpenHelper
    * wraps the anonymous delegate below, which supplies schema creation, destructive reset,
    * lifecycle callbacks and validation. The two strings after the delegate are the identity hash
    * and legacy hash that RoomOpenHelper compares with the value stored in room_master_table.
    */
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The 100 passed to Delegate is the schema version. When the file's stored version differs,
      // RoomOpenHelper runs the registered migrations followed by onValidateSchema. If destructive
      // fallback applies instead, it calls dropAllTables and then createAllTables.
      RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(100) {
         // Called for a brand-new file and after dropAllTables. Every statement uses IF NOT
         // EXISTS, so running it over existing tables is harmless. Each column list here must stay
         // identical to what onValidateSchema expects, because the same file is validated on later
         // opens after migrations.
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // Single-column primary key on id, so inserting an existing id conflicts instead of
            // adding a row. login and gender are the only NOT NULL text columns, and every INTEGER
            // column is NOT NULL, so callers must supply all of them.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Contacts` (`id` INTEGER NOT NULL, `login` TEXT NOT NULL, `avatar64` TEXT, `avatar96` TEXT, `age` INTEGER NOT NULL, `color` TEXT, `star` INTEGER NOT NULL, `lang` TEXT, `firstName` TEXT, `isOnline` INTEGER NOT NULL, `gender` TEXT NOT NULL, `photoId` INTEGER NOT NULL, `location` TEXT, `role` TEXT, `messages` INTEGER NOT NULL, `messagesAll` INTEGER NOT NULL, `datetimeStamp` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Non-unique ascending index on datetimeStamp. onValidateSchema expects exactly this
            // name with unique=false, so renaming or altering the index here without changing it
            // there makes validation fail.
            db.execSQL("CREATE INDEX IF NOT EXISTS `Contacts_Index` ON `Contacts` (`datetimeStamp`)");
            // Composite primary key (datetime, userId), so two messages may share a datetime only
            // when their userId differs. All eight media_item* columns are nullable, so a message
            // without media stores NULL in each of them.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Messages` (`datetime` INTEGER NOT NULL, `direction` TEXT, `message` TEXT, `type` TEXT, `status` INTEGER NOT NULL, `content` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `first` INTEGER NOT NULL, `media_itemid` INTEGER, `media_itemwidth` INTEGER, `media_itemheight` INTEGER, `media_itemduration` INTEGER, `media_itemtype` TEXT, `media_itemthumbnail` TEXT, `media_itemstatus` TEXT, `media_itemwatched` INTEGER, PRIMARY KEY(`datetime`, `userId`))");
            // Repeats every Messages column with the same (datetime, userId) key and adds four
            // leading columns. action_diff, sent_attempt and send_progress are NOT NULL, while
            // error_message may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `MessagesDiff` (`action_diff` INTEGER NOT NULL, `sent_attempt` INTEGER NOT NULL, `send_progress` INTEGER NOT NULL, `error_message` TEXT, `datetime` INTEGER NOT NULL, `direction` TEXT, `message` TEXT, `type` TEXT, `status` INTEGER NOT NULL, `content` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `first` INTEGER NOT NULL, `media_itemid` INTEGER, `media_itemwidth` INTEGER, `media_itemheight` INTEGER, `media_itemduration` INTEGER, `media_itemtype` TEXT, `media_itemthumbnail` TEXT, `media_itemstatus` TEXT, `media_itemwatched` INTEGER, PRIMARY KEY(`datetime`, `userId`))");
            // decisionId is AUTOINCREMENT, so SQLite never reuses an id, even after deletes.
            // decisionMy and decisionOnMe default to an empty string and type defaults to 'yes'
            // when an insert omits them. subTypeMy and subTypeOnMe may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UsersDecision` (`decisionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `datetime` INTEGER NOT NULL, `decisionMy` TEXT NOT NULL DEFAULT '', `subTypeMy` INTEGER, `decisionOnMe` TEXT NOT NULL DEFAULT '', `subTypeOnMe` INTEGER, `isHidden` INTEGER NOT NULL, `type` TEXT DEFAULT 'yes', `exists` INTEGER NOT NULL, `id` INTEGER NOT NULL, `login` TEXT, `avatar64` TEXT, `avatar96` TEXT, `photoId` INTEGER NOT NULL, `star` INTEGER NOT NULL, `color` TEXT, `lang` TEXT, `age` INTEGER NOT NULL, `gender` TEXT, `isOnline` INTEGER NOT NULL, `firstName` TEXT, `location` TEXT, `role` TEXT, `width` INTEGER, `height` INTEGER, `url` TEXT)");
            // Unique index on (id, type). A second row with id 7 and type 'yes' violates it, while
            // id 7 with any other non-null type is accepted. Because type is nullable and SQLite
            // treats NULLs as distinct, several rows with id 7 and a NULL type can coexist.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UsersDecision_id_type` ON `UsersDecision` (`id`, `type`)");
            // Same user columns as UsersDecision, from id through url, but without the decision
            // fields, and keyed by id alone. width, height and url are nullable.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UsersSuggestion` (`id` INTEGER NOT NULL, `login` TEXT, `avatar64` TEXT, `avatar96` TEXT, `photoId` INTEGER NOT NULL, `star` INTEGER NOT NULL, `color` TEXT, `lang` TEXT, `age` INTEGER NOT NULL, `gender` TEXT, `isOnline` INTEGER NOT NULL, `firstName` TEXT, `location` TEXT, `role` TEXT, `width` INTEGER, `height` INTEGER, `url` TEXT, PRIMARY KEY(`id`))");
            // Three-column primary key (id, viewer, datetime). The same id and viewer pair can
            // hold one row per distinct datetime, and viewer is NOT NULL text, so it cannot be
            // left out of the key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UsersViews` (`viewerId` INTEGER NOT NULL, `datetime` INTEGER NOT NULL, `count` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `viewer` TEXT NOT NULL, `exists` INTEGER NOT NULL, `id` INTEGER NOT NULL, `login` TEXT, `avatar64` TEXT, `avatar96` TEXT, `photoId` INTEGER NOT NULL, `star` INTEGER NOT NULL, `color` TEXT, `lang` TEXT, `age` INTEGER NOT NULL, `gender` TEXT, `isOnline` INTEGER NOT NULL, `firstName` TEXT, `location` TEXT, `role` TEXT, `width` INTEGER, `height` INTEGER, `url` TEXT, PRIMARY KEY(`id`, `viewer`, `datetime`))");
            // Every column is NOT NULL, including senderLogin and senderAvatar, so a null value
            // for either makes the insert fail. id alone is the key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `GiftedStars` (`id` INTEGER NOT NULL, `receiverId` INTEGER NOT NULL, `senderLogin` TEXT NOT NULL, `senderAvatar` TEXT NOT NULL, `notificationId` INTEGER NOT NULL, `days` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `accepted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // id is the primary key. video, s800 and s300 are the only columns that accept NULL;
            // every other column, including city and userLogin, is required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RankedPhotos` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userLogin` TEXT NOT NULL, `photoId` INTEGER NOT NULL, `city` TEXT NOT NULL, `age` INTEGER NOT NULL, `star` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `video` TEXT, `s800` TEXT, `s300` TEXT, PRIMARY KEY(`id`))");
            // Shaped like RankedPhotos, but with isVideo, gender, region and datetimeCreated in
            // place of rank. Again only video, s800 and s300 accept NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NewestPhotos` (`id` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userLogin` TEXT NOT NULL, `photoId` INTEGER NOT NULL, `city` TEXT NOT NULL, `age` INTEGER NOT NULL, `gender` TEXT NOT NULL, `star` INTEGER NOT NULL, `region` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `datetimeCreated` INTEGER NOT NULL, `video` TEXT, `s800` TEXT, `s300` TEXT, PRIMARY KEY(`id`))");
            // Twelve columns keyed by id. The shape matches BlacklistsTheir except for the last
            // column, which is state here and isHidden there. login, the avatars, gender, location
            // and firstName may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `BlacklistsMy` (`id` INTEGER NOT NULL, `login` TEXT, `avatar64` TEXT, `avatar96` TEXT, `isOnline` INTEGER NOT NULL, `gender` TEXT, `star` INTEGER NOT NULL, `age` INTEGER NOT NULL, `location` TEXT, `firstName` TEXT, `timestamp` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Same key and nullable columns as BlacklistsMy; isHidden is NOT NULL, so every row
            // must set it.
            db.execSQL("CREATE TABLE IF NOT EXISTS `BlacklistsTheir` (`id` INTEGER NOT NULL, `login` TEXT, `avatar64` TEXT, `avatar96` TEXT, `isOnline` INTEGER NOT NULL, `gender` TEXT, `star` INTEGER NOT NULL, `age` INTEGER NOT NULL, `location` TEXT, `firstName` TEXT, `timestamp` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // id is AUTOINCREMENT, so omitting it or binding NULL lets SQLite assign the next
            // larger id. paymentStatus is the only text column, and it is NOT NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PaymentResults` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paymentStatus` TEXT NOT NULL, `paymentId` INTEGER NOT NULL, `receiverId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `amount` INTEGER NOT NULL)");
            // Keyed by userId. role is NOT NULL, while userLogin, avatar and gender may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UsersInfo` (`userId` INTEGER NOT NULL, `userLogin` TEXT, `avatar` TEXT, `star` INTEGER NOT NULL, `gender` TEXT, `role` TEXT NOT NULL, PRIMARY KEY(`userId`))");
            // Composite primary key (datetime, type). body and user_login are NOT NULL, while
            // actions, values and user_avatar may be NULL. The backticks matter for the values
            // column, whose name is an SQL keyword.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Notifications` (`datetime` INTEGER NOT NULL, `type` TEXT NOT NULL, `body` TEXT NOT NULL, `actions` TEXT, `values` TEXT, `isNew` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_login` TEXT NOT NULL, `user_avatar` TEXT, `user_star` INTEGER NOT NULL, PRIMARY KEY(`datetime`, `type`))");
            // Unique index over the same two columns as the primary key. onValidateSchema expects
            // it under this exact name with unique=true and ascending order for both columns.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Notifications_datetime_type` ON `Notifications` (`datetime`, `type`)");
            // proposalId is an AUTOINCREMENT surrogate key, so the same id value can appear in
            // several rows. distance is the only REAL column, and decision is the only nullable
            // INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Proposals` (`proposalId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `login` TEXT NOT NULL, `avatar` TEXT, `gender` TEXT, `age` INTEGER NOT NULL, `city` TEXT, `photoId` INTEGER NOT NULL, `photos` TEXT NOT NULL, `distance` REAL NOT NULL, `decision` INTEGER)");
            // Keyed by id, with userId as a separate NOT NULL column. Of the 24 columns, only
            // av64, av96, userDecision, myDecision, messageText, messageType and messageLabel
            // accept NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ContactEntity` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userLogin` TEXT NOT NULL, `av64` TEXT, `av96` TEXT, `star` INTEGER NOT NULL, `gender` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `datetimeLast` INTEGER NOT NULL, `allMessages` INTEGER NOT NULL, `newMessages` INTEGER NOT NULL, `inRelationship` INTEGER NOT NULL, `exists` INTEGER NOT NULL, `userDecision` TEXT, `userDecisionSubtype` INTEGER NOT NULL, `myDecision` TEXT, `myDecisionSubtype` INTEGER NOT NULL, `datetimeTipLast` INTEGER NOT NULL, `tipValue` INTEGER NOT NULL, `messageText` TEXT, `messageType` TEXT, `messageLabel` TEXT, `datetimeMessageLast` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Room's bookkeeping table. It is not in the invalidation list or in clearAllTables,
            // so clearing data never erases the stored identity hash.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps exactly one row at this fixed id and overwrites any earlier
            // hash. RoomOpenHelper reads it on later opens and refuses a file whose stored hash
            // differs from the one it was given.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e030a2d626d2645abfd8ce09fba921ff')");
         }

         // Removes every table so that createAllTables can rebuild from scratch; RoomOpenHelper
         // calls it for destructive migration. Dropping a table also drops its indexes, so
         // Contacts_Index and the two unique indexes need no separate statements.
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // IF EXISTS keeps the drop from failing on an older or partly built file that lacks
            // some of these tables.
            db.execSQL("DROP TABLE IF EXISTS `Contacts`");
            db.execSQL("DROP TABLE IF EXISTS `Messages`");
            db.execSQL("DROP TABLE IF EXISTS `MessagesDiff`");
            db.execSQL("DROP TABLE IF EXISTS `UsersDecision`");
            db.execSQL("DROP TABLE IF EXISTS `UsersSuggestion`");
            db.execSQL("DROP TABLE IF EXISTS `UsersViews`");
            db.execSQL("DROP TABLE IF EXISTS `GiftedStars`");
            db.execSQL("DROP TABLE IF EXISTS `RankedPhotos`");
            db.execSQL("DROP TABLE IF EXISTS `NewestPhotos`");
            db.execSQL("DROP TABLE IF EXISTS `BlacklistsMy`");
            db.execSQL("DROP TABLE IF EXISTS `BlacklistsTheir`");
            db.execSQL("DROP TABLE IF EXISTS `PaymentResults`");
            db.execSQL("DROP TABLE IF EXISTS `UsersInfo`");
            db.execSQL("DROP TABLE IF EXISTS `Notifications`");
            db.execSQL("DROP TABLE IF EXISTS `Proposals`");
            db.execSQL("DROP TABLE IF EXISTS `ContactEntity`");
            // mCallbacks holds the callbacks added through the Room builder and may be null, hence
            // the check. Each callback hears about the destructive migration after all the drops
            // and before RoomOpenHelper recreates the tables.
            List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
            if (_callbacks != null) {
               Iterator callbackIterator = _callbacks.iterator();

               while(callbackIterator.hasNext()) {
                  RoomDatabase.Callback _callback = (RoomDatabase.Callback)callbackIterator.next();
                  // The callback receives the same connection, so it can inspect or log the
                  // now-empty file within the same step.
                  _callback.onDestructiveMigration(db);
               }
            }

         }

         // Runs after createAllTables on a brand-new file, so builder callbacks see fully created
         // tables and can seed data into them.
         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
            if (_callbacks != null) {
               Iterator callbackIterator = _callbacks.iterator();

               while(callbackIterator.hasNext()) {
                  RoomDatabase.Callback _callback = (RoomDatabase.Callback)callbackIterator.next();
                  // Callbacks run in the order they were added to the builder.
                  _callback.onCreate(db);
               }
            }

         }

         // Runs each time the file is opened, after any creation or migration has finished.
         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // Stores the live connection first, so RoomDatabase methods called from the callbacks
            // below find an open database.
            AppDatabase_Impl.this.mDatabase = db;
            // Sets up the invalidation tracker's bookkeeping on this connection before user
            // callbacks run, so that writes they make are tracked for observers.
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
            if (_callbacks != null) {
               Iterator callbackIterator = _callbacks.iterator();

               while(callbackIterator.hasNext()) {
                  RoomDatabase.Callback _callback = (RoomDatabase.Callback)callbackIterator.next();
                  // Builder callbacks see the connection only after the two setup steps above,
                  // never before.
                  _callback.onOpen(db);
               }
            }

         }

         // Left empty: no work is done before migrations run.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
         }

         // Drops any FTS content-sync triggers left over after migrations; none of the tables
         // created in this class is an FTS table.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
         }

         // Checks, table by table in creation order, that the file's actual schema matches what
         // this class expects, and stops at the first mismatch. For each table it builds an
         // expected TableInfo from column, foreign key and index descriptions, reads the live one
         // with TableInfo.read, and compares them with equals. A false result carries both
         // descriptions in its message, and RoomOpenHelper treats it as a failed migration.
         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Each Column takes name, type affinity, notNull, primary key position, default value
            // and a created-from marker. Position 0 means the column is not in the key; here id's
            // 1 makes it the only key column. The initial capacity of 18 equals the column count
            // and does not limit the map.
            HashMap<String, TableInfo.Column> _columnsContacts = new HashMap(18);
            _columnsContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsContacts.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
            _columnsContacts.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
            _columnsContacts.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
            _columnsContacts.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
            _columnsContacts.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
            _columnsContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
            _columnsContacts.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
            _columnsContacts.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
            _columnsContacts.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
            _columnsContacts.put("messages", new TableInfo.Column("messages", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("messagesAll", new TableInfo.Column("messagesAll", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("datetimeStamp", new TableInfo.Column("datetimeStamp", "INTEGER", true, 0, null, 1));
            _columnsContacts.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
            // An empty expected foreign key set, so a live Contacts table carrying any foreign key
            // would fail the equals check.
            HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet(0);
            HashSet<TableInfo.Index> _indicesContacts = new HashSet(1);
            // Expected index described by name, unique=false, its column list and its sort orders.
            // TableInfo equality compares index sets too, so a missing or renamed Contacts_Index
            // fails validation.
            _indicesContacts.add(new TableInfo.Index("Contacts_Index", false, Arrays.asList("datetimeStamp"), Arrays.asList("ASC")));
            TableInfo _infoContacts = new TableInfo("Contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
            // Reads the live table's columns, foreign keys and indexes from the file as SQLite
            // reports them.
            TableInfo _existingContacts = TableInfo.read(db, "Contacts");
            if (!_infoContacts.equals(_existingContacts)) {
               // The message names the table and its model class, followed by the expected and
               // found descriptions, so the log shows which column or index differs.
               return new RoomOpenHelper.ValidationResult(false, "Contacts(pl.fenrira.core.models.ContactData).\n Expected:\n" + _infoContacts + "\n Found:\n" + _existingContacts);
            } else {
               HashMap<String, TableInfo.Column> _columnsMessages = new HashMap(16);
               // datetime and userId carry key positions 1 and 2, matching PRIMARY KEY(`datetime`,
               // `userId`). A file declaring the key in the opposite order would fail, even though
               // the same columns are present.
               _columnsMessages.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 1, null, 1));
               _columnsMessages.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
               _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
               _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
               _columnsMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
               _columnsMessages.put("content", new TableInfo.Column("content", "INTEGER", true, 0, null, 1));
               _columnsMessages.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
               _columnsMessages.put("first", new TableInfo.Column("first", "INTEGER", true, 0, null, 1));
               _columnsMessages.put("media_itemid", new TableInfo.Column("media_itemid", "INTEGER", false, 0, null, 1));
               _columnsMessages.put("media_itemwidth", new TableInfo.Column("media_itemwidth", "INTEGER", false, 0, null, 1));
               _columnsMessages.put("media_itemheight", new TableInfo.Column("media_itemheight", "INTEGER", false, 0, null, 1));
               _columnsMessages.put("media_itemduration", new TableInfo.Column("media_itemduration", "INTEGER", false, 0, null, 1));
               _columnsMessages.put("media_itemtype", new TableInfo.Column("media_itemtype", "TEXT", false, 0, null, 1));
               _columnsMessages.put("media_itemthumbnail", new TableInfo.Column("media_itemthumbnail", "TEXT", false, 0, null, 1));
               _columnsMessages.put("media_itemstatus", new TableInfo.Column("media_itemstatus", "TEXT", false, 0, null, 1));
               _columnsMessages.put("media_itemwatched", new TableInfo.Column("media_itemwatched", "INTEGER", false, 0, null, 1));
               HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet(0);
               HashSet<TableInfo.Index> _indicesMessages = new HashSet(0);
               TableInfo _infoMessages = new TableInfo("Messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
               TableInfo _existingMessages = TableInfo.read(db, "Messages");
               if (!_infoMessages.equals(_existingMessages)) {
                  return new RoomOpenHelper.ValidationResult(false, "Messages(pl.fenrira.core.models.MessageData).\n Expected:\n" + _infoMessages + "\n Found:\n" + _existingMessages);
               } else {
                  // Twenty expected columns: the four diff-specific ones plus the sixteen shared
                  // with Messages, with the same key positions of 1 for datetime and 2 for userId.
                  HashMap<String, TableInfo.Column> _columnsMessagesDiff = new HashMap(20);
                  _columnsMessagesDiff.put("action_diff", new TableInfo.Column("action_diff", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("sent_attempt", new TableInfo.Column("sent_attempt", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("send_progress", new TableInfo.Column("send_progress", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 1, null, 1));
                  _columnsMessagesDiff.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("content", new TableInfo.Column("content", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
                  _columnsMessagesDiff.put("first", new TableInfo.Column("first", "INTEGER", true, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemid", new TableInfo.Column("media_itemid", "INTEGER", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemwidth", new TableInfo.Column("media_itemwidth", "INTEGER", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemheight", new TableInfo.Column("media_itemheight", "INTEGER", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemduration", new TableInfo.Column("media_itemduration", "INTEGER", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemtype", new TableInfo.Column("media_itemtype", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemthumbnail", new TableInfo.Column("media_itemthumbnail", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemstatus", new TableInfo.Column("media_itemstatus", "TEXT", false, 0, null, 1));
                  _columnsMessagesDiff.put("media_itemwatched", new TableInfo.Column("media_itemwatched", "INTEGER", false, 0, null, 1));
                  HashSet<TableInfo.ForeignKey> _foreignKeysMessagesDiff = new HashSet(0);
                  HashSet<TableInfo.Index> _indicesMessagesDiff = new HashSet(0);
                  TableInfo _infoMessagesDiff = new TableInfo("MessagesDiff", _columnsMessagesDiff, _foreignKeysMessagesDiff, _indicesMessagesDiff);
                  TableInfo _existingMessagesDiff = TableInfo.read(db, "MessagesDiff");
                  if (!_infoMessagesDiff.equals(_existingMessagesDiff)) {
                     return new RoomOpenHelper.ValidationResult(false, "MessagesDiff(pl.fenrira.core.models.MessageDiffData).\n Expected:\n" + _infoMessagesDiff + "\n Found:\n" + _existingMessagesDiff);
                  } else {
                     HashMap<String, TableInfo.Column> _columnsUsersDecision = new HashMap(26);
                     // decisionId, the AUTOINCREMENT key, is position 1. id appears later with
                     // position 0, because in this table it is covered only by the unique index.
                     _columnsUsersDecision.put("decisionId", new TableInfo.Column("decisionId", "INTEGER", true, 1, null, 1));
                     _columnsUsersDecision.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
                     // Defaults are compared as SQL text, so the expected default is the quoted
                     // empty literal exactly as written in the CREATE statement. A file whose
                     // column had no default would not match.
                     _columnsUsersDecision.put("decisionMy", new TableInfo.Column("decisionMy", "TEXT", true, 0, "''", 1));
                     _columnsUsersDecision.put("subTypeMy", new TableInfo.Column("subTypeMy", "INTEGER", false, 0, null, 1));
                     _columnsUsersDecision.put("decisionOnMe", new TableInfo.Column("decisionOnMe", "TEXT", true, 0, "''", 1));
                     _columnsUsersDecision.put("subTypeOnMe", new TableInfo.Column("subTypeOnMe", "INTEGER", false, 0, null, 1));
                     _columnsUsersDecision.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
                     // type is expected nullable with default 'yes'. It is also the second column
                     // of the unique index checked below.
                     _columnsUsersDecision.put("type", new TableInfo.Column("type", "TEXT", false, 0, "'yes'", 1));
                     _columnsUsersDecision.put("exists", new TableInfo.Column("exists", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                     _columnsUsersDecision.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                     _columnsUsersDecision.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                     _columnsUsersDecision.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                     _columnsUsersDecision.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                     HashSet<TableInfo.ForeignKey> _foreignKeysUsersDecision = new HashSet(0);
                     HashSet<TableInfo.Index> _indicesUsersDecision = new HashSet(1);
                     // unique=true and the column order (id, type) must both match the live index,
                     // or the whole table fails validation.
                     _indicesUsersDecision.add(new TableInfo.Index("index_UsersDecision_id_type", true, Arrays.asList("id", "type"), Arrays.asList("ASC", "ASC")));
                     TableInfo _infoUsersDecision = new TableInfo("UsersDecision", _columnsUsersDecision, _foreignKeysUsersDecision, _indicesUsersDecision);
                     TableInfo _existingUsersDecision = TableInfo.read(db, "UsersDecision");
                     if (!_infoUsersDecision.equals(_existingUsersDecision)) {
                        return new RoomOpenHelper.ValidationResult(false, "UsersDecision(pl.fenrira.core.models.UserDecisionData).\n Expected:\n" + _infoUsersDecision + "\n Found:\n" + _existingUsersDecision);
                     } else {
                        HashMap<String, TableInfo.Column> _columnsUsersSuggestion = new HashMap(17);
                        // A single-column key on id, with seventeen columns in all, matching the
                        // UsersSuggestion CREATE statement.
                        _columnsUsersSuggestion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsUsersSuggestion.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                        _columnsUsersSuggestion.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                        _columnsUsersSuggestion.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                        _columnsUsersSuggestion.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                        _columnsUsersSuggestion.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                        _columnsUsersSuggestion.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                        _columnsUsersSuggestion.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                        _columnsUsersSuggestion.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysUsersSuggestion = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesUsersSuggestion = new HashSet(0);
                        TableInfo _infoUsersSuggestion = new TableInfo("UsersSuggestion", _columnsUsersSuggestion, _foreignKeysUsersSuggestion, _indicesUsersSuggestion);
                        TableInfo _existingUsersSuggestion = TableInfo.read(db, "UsersSuggestion");
                        if (!_infoUsersSuggestion.equals(_existingUsersSuggestion)) {
                           return new RoomOpenHelper.ValidationResult(false, "UsersSuggestion(pl.fenrira.core.models.UserSuggestionData).\n Expected:\n" + _infoUsersSuggestion + "\n Found:\n" + _existingUsersSuggestion);
                        } else {
                           HashMap<String, TableInfo.Column> _columnsUsersViews = new HashMap(23);
                           _columnsUsersViews.put("viewerId", new TableInfo.Column("viewerId", "INTEGER", true, 0, null, 1));
                           // Key positions are id 1, viewer 2 and datetime 3, mirroring PRIMARY
                           // KEY(`id`, `viewer`, `datetime`). The order in which entries are put
                           // into the map does not matter, only each column's position value.
                           _columnsUsersViews.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 3, null, 1));
                           _columnsUsersViews.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("viewer", new TableInfo.Column("viewer", "TEXT", true, 2, null, 1));
                           _columnsUsersViews.put("exists", new TableInfo.Column("exists", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                           _columnsUsersViews.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                           _columnsUsersViews.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                           _columnsUsersViews.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                           _columnsUsersViews.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                           _columnsUsersViews.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                           HashSet<TableInfo.ForeignKey> _foreignKeysUsersViews = new HashSet(0);
                           HashSet<TableInfo.Index> _indicesUsersViews = new HashSet(0);
                           TableInfo _infoUsersViews = new TableInfo("UsersViews", _columnsUsersViews, _foreignKeysUsersViews, _indicesUsersViews);
                           TableInfo _existingUsersViews = TableInfo.read(db, "UsersViews");
                           if (!_infoUsersViews.equals(_existingUsersViews)) {
                              return new RoomOpenHelper.ValidationResult(false, "UsersViews(pl.fenrira.core.models.UserViewData).\n Expected:\n" + _infoUsersViews + "\n Found:\n" + _existingUsersViews);
                           } else {
                              HashMap<String, TableInfo.Column> _columnsGiftedStars = new HashMap(8);
                              // All eight GiftedStars columns are expected NOT NULL, with id alone
                              // as the key; a nullable column in the file would fail here.
                              _columnsGiftedStars.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                              _columnsGiftedStars.put("receiverId", new TableInfo.Column("receiverId", "INTEGER", true, 0, null, 1));
                              _columnsGiftedStars.put("senderLogin", new TableInfo.Column("senderLogin", "TEXT", true, 0, null, 1));
                              _columnsGiftedStars.put("senderAvatar", new TableInfo.Column("senderAvatar", "TEXT", true, 0, null, 1));
                              _columnsGiftedStars.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, 1));
                              _columnsGiftedStars.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, 1));
                              _columnsGiftedStars.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                              _columnsGiftedStars.put("accepted", new TableInfo.Column("accepted", "INTEGER", true, 0, null, 1));
                              HashSet<TableInfo.ForeignKey> _foreignKeysGiftedStars = new HashSet(0);
                              HashSet<TableInfo.Index> _indicesGiftedStars = new HashSet(0);
                              TableInfo _infoGiftedStars = new TableInfo("GiftedStars", _columnsGiftedStars, _foreignKeysGiftedStars, _indicesGiftedStars);
                              TableInfo _existingGiftedStars = TableInfo.read(db, "GiftedStars");
                              if (!_infoGiftedStars.equals(_existingGiftedStars)) {
                                 return new RoomOpenHelper.ValidationResult(false, "GiftedStars(pl.fenrira.core.models.GiftedStar).\n Expected:\n" + _infoGiftedStars + "\n Found:\n" + _existingGiftedStars);
                              } else {
                                 HashMap<String, TableInfo.Column> _columnsRankedPhotos = new HashMap(13);
                                 // Thirteen columns. Only video, s800 and s300 are expected
                                 // nullable, and rank is a required INTEGER.
                                 _columnsRankedPhotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                 _columnsRankedPhotos.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("userLogin", new TableInfo.Column("userLogin", "TEXT", true, 0, null, 1));
                                 _columnsRankedPhotos.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
                                 _columnsRankedPhotos.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
                                 _columnsRankedPhotos.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, 1));
                                 _columnsRankedPhotos.put("s800", new TableInfo.Column("s800", "TEXT", false, 0, null, 1));
                                 _columnsRankedPhotos.put("s300", new TableInfo.Column("s300", "TEXT", false, 0, null, 1));
                                 HashSet<TableInfo.ForeignKey> _foreignKeysRankedPhotos = new HashSet(0);
                                 HashSet<TableInfo.Index> _indicesRankedPhotos = new HashSet(0);
                                 TableInfo _infoRankedPhotos = new TableInfo("RankedPhotos", _columnsRankedPhotos, _foreignKeysRankedPhotos, _indicesRankedPhotos);
                                 TableInfo _existingRankedPhotos = TableInfo.read(db, "RankedPhotos");
                                 if (!_infoRankedPhotos.equals(_existingRankedPhotos)) {
                                    return new RoomOpenHelper.ValidationResult(false, "RankedPhotos(pl.fenrira.core.models.UserPhoto.Ranked).\n Expected:\n" + _infoRankedPhotos + "\n Found:\n" + _existingRankedPhotos);
                                 } else {
                                    HashMap<String, TableInfo.Column> _columnsNewestPhotos = new HashMap(16);
                                    // Sixteen columns keyed by id, with the same three nullable
                                    // media columns as RankedPhotos.
                                    _columnsNewestPhotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                    _columnsNewestPhotos.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("userLogin", new TableInfo.Column("userLogin", "TEXT", true, 0, null, 1));
                                    _columnsNewestPhotos.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
                                    _columnsNewestPhotos.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                                    _columnsNewestPhotos.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("region", new TableInfo.Column("region", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("datetimeCreated", new TableInfo.Column("datetimeCreated", "INTEGER", true, 0, null, 1));
                                    _columnsNewestPhotos.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, 1));
                                    _columnsNewestPhotos.put("s800", new TableInfo.Column("s800", "TEXT", false, 0, null, 1));
                                    _columnsNewestPhotos.put("s300", new TableInfo.Column("s300", "TEXT", false, 0, null, 1));
                                    HashSet<TableInfo.ForeignKey> _foreignKeysNewestPhotos = new HashSet(0);
                                    HashSet<TableInfo.Index> _indicesNewestPhotos = new HashSet(0);
                                    TableInfo _infoNewestPhotos = new TableInfo("NewestPhotos", _columnsNewestPhotos, _foreignKeysNewestPhotos, _indicesNewestPhotos);
                                    TableInfo _existingNewestPhotos = TableInfo.read(db, "NewestPhotos");
                                    if (!_infoNewestPhotos.equals(_existingNewestPhotos)) {
                                       return new RoomOpenHelper.ValidationResult(false, "NewestPhotos(pl.fenrira.core.models.UserPhoto.Newest).\n Expected:\n" + _infoNewestPhotos + "\n Found:\n" + _existingNewestPhotos);
                                    } else {
                                       HashMap<String, TableInfo.Column> _columnsBlacklistsMy = new HashMap(12);
                                       // BlacklistsMy expects state as its last NOT NULL INTEGER;
                                       // a file with isHidden here instead would fail.
                                       _columnsBlacklistsMy.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                       _columnsBlacklistsMy.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                                       _columnsBlacklistsMy.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                       _columnsBlacklistsMy.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                                       _columnsBlacklistsMy.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                                       _columnsBlacklistsMy.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                                       _columnsBlacklistsMy.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                                       HashSet<TableInfo.ForeignKey> _foreignKeysBlacklistsMy = new HashSet(0);
                                       HashSet<TableInfo.Index> _indicesBlacklistsMy = new HashSet(0);
                                       TableInfo _infoBlacklistsMy = new TableInfo("BlacklistsMy", _columnsBlacklistsMy, _foreignKeysBlacklistsMy, _indicesBlacklistsMy);
                                       TableInfo _existingBlacklistsMy = TableInfo.read(db, "BlacklistsMy");
                                       if (!_infoBlacklistsMy.equals(_existingBlacklistsMy)) {
                                          return new RoomOpenHelper.ValidationResult(false, "BlacklistsMy(pl.fenrira.core.models.UserBlacklist.BlacklistMy).\n Expected:\n" + _infoBlacklistsMy + "\n Found:\n" + _existingBlacklistsMy);
                                       } else {
                                          HashMap<String, TableInfo.Column> _columnsBlacklistsTheir = new HashMap(12);
                                          // BlacklistsTheir differs from BlacklistsMy only in
                                          // expecting isHidden in place of state.
                                          _columnsBlacklistsTheir.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                          _columnsBlacklistsTheir.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("avatar64", new TableInfo.Column("avatar64", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("avatar96", new TableInfo.Column("avatar96", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                                          _columnsBlacklistsTheir.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                          _columnsBlacklistsTheir.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                                          _columnsBlacklistsTheir.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                                          _columnsBlacklistsTheir.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                                          _columnsBlacklistsTheir.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
                                          HashSet<TableInfo.ForeignKey> _foreignKeysBlacklistsTheir = new HashSet(0);
                                          HashSet<TableInfo.Index> _indicesBlacklistsTheir = new HashSet(0);
                                          TableInfo _infoBlacklistsTheir = new TableInfo("BlacklistsTheir", _columnsBlacklistsTheir, _foreignKeysBlacklistsTheir, _indicesBlacklistsTheir);
                                          TableInfo _existingBlacklistsTheir = TableInfo.read(db, "BlacklistsTheir");
                                          if (!_infoBlacklistsTheir.equals(_existingBlacklistsTheir)) {
                                             return new RoomOpenHelper.ValidationResult(false, "BlacklistsTheir(pl.fenrira.core.models.UserBlacklist.BlacklistTheir).\n Expected:\n" + _infoBlacklistsTheir + "\n Found:\n" + _existingBlacklistsTheir);
                                          } else {
                                             HashMap<String, TableInfo.Column> _columnsPaymentResults = new HashMap(6);
                                             // The AUTOINCREMENT id is reported as a plain INTEGER
                                             // key at position 1; the AUTOINCREMENT keyword itself
                                             // is not part of the compared column description.
                                             _columnsPaymentResults.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                             _columnsPaymentResults.put("paymentStatus", new TableInfo.Column("paymentStatus", "TEXT", true, 0, null, 1));
                                             _columnsPaymentResults.put("paymentId", new TableInfo.Column("paymentId", "INTEGER", true, 0, null, 1));
                                             _columnsPaymentResults.put("receiverId", new TableInfo.Column("receiverId", "INTEGER", true, 0, null, 1));
                                             _columnsPaymentResults.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                                             _columnsPaymentResults.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
                                             HashSet<TableInfo.ForeignKey> _foreignKeysPaymentResults = new HashSet(0);
                                             HashSet<TableInfo.Index> _indicesPaymentResults = new HashSet(0);
                                             TableInfo _infoPaymentResults = new TableInfo("PaymentResults", _columnsPaymentResults, _foreignKeysPaymentResults, _indicesPaymentResults);
                                             TableInfo _existingPaymentResults = TableInfo.read(db, "PaymentResults");
                                             if (!_infoPaymentResults.equals(_existingPaymentResults)) {
                                                return new RoomOpenHelper.ValidationResult(false, "PaymentResults(pl.fenrira.core.models.StatefulPaymentResult).\n Expected:\n" + _infoPaymentResults + "\n Found:\n" + _existingPaymentResults);
                                             } else {
                                                HashMap<String, TableInfo.Column> _columnsUsersInfo = new HashMap(6);
                                                // userId is the key. role is expected NOT NULL,
                                                // while the other text columns are nullable.
                                                _columnsUsersInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                                                _columnsUsersInfo.put("userLogin", new TableInfo.Column("userLogin", "TEXT", false, 0, null, 1));
                                                _columnsUsersInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                                                _columnsUsersInfo.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                                _columnsUsersInfo.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                                                _columnsUsersInfo.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, 1));
                                                HashSet<TableInfo.ForeignKey> _foreignKeysUsersInfo = new HashSet(0);
                                                HashSet<TableInfo.Index> _indicesUsersInfo = new HashSet(0);
                                                TableInfo _infoUsersInfo = new TableInfo("UsersInfo", _columnsUsersInfo, _foreignKeysUsersInfo, _indicesUsersInfo);
                                                TableInfo _existingUsersInfo = TableInfo.read(db, "UsersInfo");
                                                if (!_infoUsersInfo.equals(_existingUsersInfo)) {
                                                   return new RoomOpenHelper.ValidationResult(false, "UsersInfo(pl.fenrira.core.models.UserInfo).\n Expected:\n" + _infoUsersInfo + "\n Found:\n" + _existingUsersInfo);
                                                } else {
                                                   HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap(10);
                                                   // datetime is position 1 and type position 2,
                                                   // matching the composite key. The unique index added
                                                   // below covers the same two columns.
                                                   _columnsNotifications.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 1, null, 1));
                                                   _columnsNotifications.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
                                                   _columnsNotifications.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
                                                   _columnsNotifications.put("actions", new TableInfo.Column("actions", "TEXT", false, 0, null, 1));
                                                   // The column is named values; it is quoted only in
                                                   // SQL, while here it is a plain map key.
                                                   _columnsNotifications.put("values", new TableInfo.Column("values", "TEXT", false, 0, null, 1));
                                                   _columnsNotifications.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
                                                   _columnsNotifications.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                                                   _columnsNotifications.put("user_login", new TableInfo.Column("user_login", "TEXT", true, 0, null, 1));
                                                   _columnsNotifications.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, 1));
                                                   _columnsNotifications.put("user_star", new TableInfo.Column("user_star", "INTEGER", true, 0, null, 1));
                                                   HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet(0);
                                                   HashSet<TableInfo.Index> _indicesNotifications = new HashSet(1);
                                                   // The index must exist under exactly this name with
                                                   // unique=true. An index with the same columns but a
                                                   // different name would fail.
                                                   _indicesNotifications.add(new TableInfo.Index("index_Notifications_datetime_type", true, Arrays.asList("datetime", "type"), Arrays.asList("ASC", "ASC")));
                                                   TableInfo _infoNotifications = new TableInfo("Notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
                                                   TableInfo _existingNotifications = TableInfo.read(db, "Notifications");
                                                   if (!_infoNotifications.equals(_existingNotifications)) {
                                                      return new RoomOpenHelper.ValidationResult(false, "Notifications(pl.fenrira.core.models.NotificationData).\n Expected:\n" + _infoNotifications + "\n Found:\n" + _existingNotifications);
                                                   } else {
                                                      HashMap<String, TableInfo.Column> _columnsProposals = new HashMap(11);
                                                      _columnsProposals.put("proposalId", new TableInfo.Column("proposalId", "INTEGER", true, 1, null, 1));
                                                      _columnsProposals.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                                                      _columnsProposals.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
                                                      _columnsProposals.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                                                      _columnsProposals.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                                                      _columnsProposals.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                                                      _columnsProposals.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                                                      _columnsProposals.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 0, null, 1));
                                                      _columnsProposals.put("photos", new TableInfo.Column("photos", "TEXT", true, 0, null, 1));
                                                      // distance is the only REAL column in the schema, so
                                                      // a file storing it with another affinity fails this
                                                      // check.
                                                      _columnsProposals.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
                                                      _columnsProposals.put("decision", new TableInfo.Column("decision", "INTEGER", false, 0, null, 1));
                                                      HashSet<TableInfo.ForeignKey> _foreignKeysProposals = new HashSet(0);
                                                      HashSet<TableInfo.Index> _indicesProposals = new HashSet(0);
                                                      TableInfo _infoProposals = new TableInfo("Proposals", _columnsProposals, _foreignKeysProposals, _indicesProposals);
                                                      TableInfo _existingProposals = TableInfo.read(db, "Proposals");
                                                      if (!_infoProposals.equals(_existingProposals)) {
                                                         return new RoomOpenHelper.ValidationResult(false, "Proposals(pl.fenrira.core.models.ProposalData).\n Expected:\n" + _infoProposals + "\n Found:\n" + _existingProposals);
                                                      } else {
                                                         HashMap<String, TableInfo.Column> _columnsContactEntity = new HashMap(24);
                                                         // Twenty-four expected columns keyed by id; the
                                                         // model class named in the failure message comes
                                                         // from a feature package rather than the shared
                                                         // models package.
                                                         _columnsContactEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                                         _columnsContactEntity.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("userLogin", new TableInfo.Column("userLogin", "TEXT", true, 0, null, 1));
                                                         _columnsContactEntity.put("av64", new TableInfo.Column("av64", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("av96", new TableInfo.Column("av96", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                                                         _columnsContactEntity.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("datetimeLast", new TableInfo.Column("datetimeLast", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("allMessages", new TableInfo.Column("allMessages", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("newMessages", new TableInfo.Column("newMessages", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("inRelationship", new TableInfo.Column("inRelationship", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("exists", new TableInfo.Column("exists", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("userDecision", new TableInfo.Column("userDecision", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("userDecisionSubtype", new TableInfo.Column("userDecisionSubtype", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("myDecision", new TableInfo.Column("myDecision", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("myDecisionSubtype", new TableInfo.Column("myDecisionSubtype", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("datetimeTipLast", new TableInfo.Column("datetimeTipLast", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("tipValue", new TableInfo.Column("tipValue", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("messageText", new TableInfo.Column("messageText", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("messageLabel", new TableInfo.Column("messageLabel", "TEXT", false, 0, null, 1));
                                                         _columnsContactEntity.put("datetimeMessageLast", new TableInfo.Column("datetimeMessageLast", "INTEGER", true, 0, null, 1));
                                                         _columnsContactEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                                                         HashSet<TableInfo.ForeignKey> _foreignKeysContactEntity = new HashSet(0);
                                                         HashSet<TableInfo.Index> _indicesContactEntity = new HashSet(0);
                                                         TableInfo _infoContactEntity = new TableInfo("ContactEntity", _columnsContactEntity, _foreignKeysContactEntity, _indicesContactEntity);
                                                         TableInfo _existingContactEntity = TableInfo.read(db, "ContactEntity");
                                                         if (!_infoContactEntity.equals(_existingContactEntity)) {
                                                            return new RoomOpenHelper.ValidationResult(false, "ContactEntity(pl.fenrira.core.feature.contact_list.data.local.model.ContactEntity).\n Expected:\n" + _infoContactEntity + "\n Found:\n" + _existingContactEntity);
                                                         } else {
                                                            // Reached only when all sixteen tables matched; a
                                                            // null message marks success.
                                                            return new RoomOpenHelper.ValidationResult(true, null);
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }, "e030a2d626d2645abfd8ce09fba921ff", "5b9a33bf7d8569b9c383308c1e3bdf32");
      // Builds the helper configuration from the app context, the file name from the Room
      // configuration, and the RoomOpenHelper as callback, so every lifecycle event reaches the
      // delegate above. A null name gives an in-memory database.
      SupportSQLiteOpenHelper.Configuration _factoryRegisters = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
      // The factory from the configuration chooses the concrete SQLite helper, and Room uses the
      // returned object as its open helper.
      return config.sqliteOpenHelperFactory.create(_factoryRegisters);
   }

   /**
    * No auto-migrations are declared, so an empty list is returned whatever spec map is passed in.
    * Upgrades depend on migrations or fallback settings given to the Room builder.
    */
   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return new ArrayList();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // A new empty set on each call, since no auto-migration needs a spec class.
      return new HashSet();
   }

   /**
    * Maps each DAO interface to the type converter classes its implementation needs. Each value
    * comes from a static method on the same implementation class that the matching getter above
    * constructs. RoomDatabase reads this map during initialisation to match required converters
    * against those supplied in the configuration.
    */
   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap _typeConvertersMap = new HashMap();
      // The keys and implementation classes in this map must stay in step with the getters. For
      // example, MessageBuffer pairs with MessageDao2, which is the class messageBufferDao()
      // builds.
      _typeConvertersMap.put(MessageBuffer.class, MessageDao2.getRequiredConverters());
      _typeConvertersMap.put(ViewsCleanupBase.class, MessageDiffDao_Impl.emptyMessageDiffList());
      _typeConvertersMap.put(DecisionStore.class, UserDecisionDao.emptyList());
      _typeConvertersMap.put(UserSuggestionDao.class, UserSuggestionDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ViewerStore.class, UserViewDaoImpl.emptyViewList());
      _typeConvertersMap.put(GiftedStarDao.class, GiftedStarDaoImpl.getRequiredConverters());
      // Fully qualified for the same reason as in contactSyncDao: the unqualified name refers to
      // the app.contacts class used for the ContactDao key below.
      _typeConvertersMap.put(ContactSyncBase.class, app.database.dao.ContactDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(AbstractClearableDao.class, RankedPhotoDao.emptyList());
      _typeConvertersMap.put(AbstractMessageDiffStore.class, NewestPhotoDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(IdListSync.class, BlacklistMyDao.emptyList());
      _typeConvertersMap.put(IdSetSync.class, BlacklistTheirDao.emptyList());
      _typeConvertersMap.put(PaymentDaoBase.class, PaymentDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(UserInfoDao.class, UserInfoDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(NotificationDaoBase.class, NotificationDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ProposalLoader.class, ProposalDaoImpl.emptyList());
      // Here ContactDaoImpl means the imported app.contacts class, matching what contactDao()
      // constructs.
      _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.emptyList());
      // A fresh map is built on every call; nothing in this class caches it.
      return _typeConvertersMap;
   }
}
