/*
 * Declares the app's main Room database, with one abstract accessor per DAO type that the built
 * database implements, plus a lazily created process-wide instance. getDatabase builds the
 * database once, under a lock on the companion. Every later call returns that same instance,
 * whatever context is passed.
 */
package pl.fenrira.core.utils

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.contacts.ContactDao
import app.database.dao.AbstractClearableDao
import app.database.dao.AbstractMessageDiffStore
import app.database.dao.GiftedStarDao
import app.database.dao.IdListSync
import app.database.dao.IdSetSync
import app.database.dao.MessageBuffer
import app.database.dao.NotificationDaoBase
import app.database.dao.PaymentDaoBase
import app.database.dao.ProposalLoader
import app.database.dao.UserInfoDao
import app.database.dao.UserSuggestionDao
import app.database.dao.ViewerStore
import app.database.dao.ContactSyncBase
import app.database.dao.DecisionStore
import app.database.dao.ViewsCleanupBase

abstract class AppDatabase : RoomDatabase() {

    abstract fun viewerStore(): ViewerStore
    abstract fun idListSyncDao(): IdListSync
    abstract fun contactDao(): ContactDao
    abstract fun idSetSyncDao(): IdSetSync
    abstract fun giftedStarDao(): GiftedStarDao
    abstract fun messageBufferDao(): MessageBuffer
    abstract fun messageDiffStoreDao(): AbstractMessageDiffStore
    abstract fun notificationDao(): NotificationDaoBase
    abstract fun paymentDao(): PaymentDaoBase
    abstract fun proposalLoader(): ProposalLoader
    abstract fun clearableDao(): AbstractClearableDao
    abstract fun contactSyncDao(): ContactSyncBase
    abstract fun decisionStore(): DecisionStore
    abstract fun userInfoDao(): UserInfoDao
    abstract fun userSuggestionDao(): UserSuggestionDao
    abstract fun viewsCleanupDao(): ViewsCleanupBase

    companion object {

        /**
         * Shared by all callers and written only inside the synchronized getDatabase.
         */
        private var instance: AppDatabase? =null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "renlabex_room")
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Cannot be null here, because the branch above assigns it while the same lock is
            // held.
            return instance!!
        }

    }
}
