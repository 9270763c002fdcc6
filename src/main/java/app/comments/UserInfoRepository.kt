package app.comments

import pl.fenrira.core.extensions.enqueueCallSuspend
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.UserInfo
import pl.fenrira.core.sync.KeyValueCache
import pl.fenrira.core.sync.responses.UserInfoApiResponse
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.UserFilter
import app.database.dao.UserInfoDao
import java.io.Closeable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call

class UserInfoRepository internal constructor(
    private val service: ApiService,
    private var cache: KeyValueCache,
    private val validator: UserFilter,
) : Closeable {

    /**
     * Database-backed cache whose freshness is tracked only in memory, so after a restart every
     * entry counts as expired on first write.
     */
    class TimestampedCache(
        private val dao: UserInfoDao,
        private val ttlMillis: Long
    ) : KeyValueCache {
        var needsInit: Boolean = false

        /**
         * @property dict A map tracking the last fetch time for each key.
         */
        private val dict = HashMap<Int, Long>()

        /**
         * Stores a timestamp for a given key.
         *
         * @param key The key (typically a user ID or entity ID).
         * @param value The timestamp (in milliseconds) to associate with the key.
         */
        private fun put(key: Int, value: Long) {
            dict[key] = value
        }

        /**
         * Retrieves the timestamp for a given key.
         *
         * @param key The key (typically a user ID or entity ID).
         * @return The timestamp (in milliseconds) associated with the key, or 0L if no timestamp exists.
         */
        private fun get(key: Int): Long {
            // Zero doubles as "never stored", which isExpired treats as expired.
            return dict[key] ?: 0L
        }

        /**
         * Clears both the timestamps and the stored rows so the two cannot disagree afterwards.
         */
        override fun close() {
            needsInit = false
            dict.clear()
            dao.clear()
        }

        override fun get(key: Any?): Any? {
            // Throws ClassCastException if the key is not a Number; Long keys are narrowed to Int.
            return getDb((key as Number).toInt())
        }

        /**
         * Retrieves a data entity from the database by its ID.
         *
         * @param key The unique identifier [Int] of the entity.
         * @return The data entity associated with the given key, or null if not found.
         */
        fun getDb(key: Int): UserInfo? {
            return dao.getUserInfo(key)
        }

        /**
         * Example: stored at 1000 with a ttl of 500, the entry expires once the clock passes 1500;
         * exactly 1500 still counts as fresh.
         */
        private fun isExpired(key: Int, ttlMillis: Long): Boolean {
            val timestamp = get(key)
            if (timestamp == 0L) return true // Non-existent key
            return System.currentTimeMillis() - timestamp > ttlMillis
        }

        /**
         * Stores an entity in the database if it is missing or has expired.
         *
         * @param key The unique identifier [Int] of the entity to update.
         * @param value The data entity to store or update.
         * @return True if the entity was updated, false if the entity is still valid.
         */
        fun putDb(key: Int, value: UserInfo): Boolean {
            val dbVal = getDb(key)
            // A row that exists and is still fresh is left untouched and its timestamp is not
            // renewed.
            if (dbVal == null || isExpired(key, ttlMillis)) {
                dao.insert(value)
                put(key, System.currentTimeMillis())
                return true
            }
            return false
        }

        override fun put(key: Any?, value: Any?): Boolean {
            return putDb((key as Number).toInt(), value as UserInfo)
        }
    }

    override fun close() {
        cache.close()
    }

    /**
     * Emits at most one value; when the cached entry is missing or rejected by the validator and
     * the remote call yields null, the flow completes without emitting.
     */
    fun fetchUserInfo(accountId: Int): Flow<UserInfo> = flow {
        var userInfo = cache.get(accountId) as UserInfo?
        if (userInfo == null || !validator.isValid(userInfo)) {
            userInfo = fetchUserInfoRemote(accountId) ?: return@flow
            // The cache may decline the write when its entry is still fresh, yet the fetched value
            // is emitted either way.
            cache.put(accountId, userInfo)
        }
        emit(userInfo)
    }

    suspend fun fetchUserInfoRemote(accountId: Int): UserInfo? {
        val call: Call<UserInfoApiResponse> = service.getUserInfo(accountId)
        return call.enqueueCallSuspend { it.result }.getOrNull() as UserInfo?
    }
}
