/*
 * Declares a second Room database that lives only in memory, so its chat, view and ranked-photo
 * data last only as long as the process. getDatabase lazily creates one shared instance under a
 * lock and returns it on later calls.
 */
package pl.fenrira.core.utils

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.dao.AbstractRankedPhotoDao
import app.database.dao.CamsViewDao
import app.database.dao.CamsViewQuery
import app.database.dao.ChatMessageDao

abstract class CamsDatabase : RoomDatabase() {
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun camsViewDao(): CamsViewDao
    abstract fun camsViewQuery(): CamsViewQuery
    abstract fun rankedPhotoDao(): AbstractRankedPhotoDao

    companion object {

        private var instance: CamsDatabase?  =null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context): CamsDatabase {
            if (instance == null) {
                instance = Room.inMemoryDatabaseBuilder(context.applicationContext, CamsDatabase::class.java)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration().build()
            }
            return instance!!
        }
    }
}
