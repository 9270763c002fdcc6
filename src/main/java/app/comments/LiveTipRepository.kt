/*
 * Gathers local database access, network calls and an in-memory list of ranking ids behind one
 * shared object that callers obtain through getOrCreate. Each suspend write, delete or clear on
 * the database moves its work onto the IO dispatcher with withContext, so callers may suspend from
 * any thread. Ranking ids sit in a StateHolder exposed as rankingLiveData. Ranking pages come from
 * a single TipRankingSource that every requestRanking call reconfigures. Live tips saved with
 * state 1 are also copied into the chat table.
 */
package app.comments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.billing.coroutines.BillingCoroutines
import app.billing.coroutines.TipRankingSource
import app.feature.FeatureResult
import app.filter.FilterPrefStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import pl.fenrira.core.extensions.enqueueCallSuspend
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.refresh
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.LiveTip
import pl.fenrira.core.models.MetadataTipRanking
import pl.fenrira.core.utils.CamsDatabase
import pl.fenrira.core.utils.StateHolder
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Keyed

class LiveTipRepository(
    private val application: Application,
    private val service: ApiService,
    private val keyProvider: Keyed,
    private val userInfoManager: UserInfoRepository
) {

    private val database = CamsDatabase.getDatabase(application)
    private val mapper = LiveTip.ChatMessage2Mapper(application)

    /**
     * These getters are re-evaluated on every access; rankingRequest below reads userDao once, at
     * construction.
     */
    val chatDao get() = database.chatMessageDao()
    val camsDao get() = database.camsViewDao()
    val liveTipDao get() = database.camsViewQuery()
    val userDao get() = database.rankedPhotoDao()

    private val rankingRequest = TipRankingSource(userDao, service, keyProvider = keyProvider)
    /**
     * Ranking
     */
    private val rankingList = StateHolder<MutableList<Int>>(arrayListOf())
    /**
     * The cast hands out the same holder as a read-only list view, so observers see every change
     * made through addRankingId, remove and clearCamsData.
     */
    val rankingLiveData: LiveData<List<Int>> = rankingList as LiveData<List<Int>>

    val filterFlow = FilterPrefStore(application, "pl.renlabex.cams").asFlow()

    // Missing counts are reported as zero.
    val liveTipCount = liveTipDao.observeValueSum(1).map { it ?: 0 }

    val metadataLiveData
        get() = MetadataTipRanking.asLiveData(application, keyProvider.key as String)

    /**
     * Adds the id only when it is absent, so duplicates are ignored. The list is changed in place
     * and then assigned back, so the holder receives a new value. The lock lives in the companion
     * object, so it is shared by every instance.
     */
    fun addRankingId(userId: Int) {
        synchronized(lock) {
            val currentList = rankingList.value
            if (currentList.isEmpty() || !currentList.contains(userId)) {
                currentList.add(userId)
                rankingList.value = currentList
            }
        }
    }

    /** Takes the id back off the list that addRankingId fills. */
    fun remove(userId: Int) = synchronized(lock) {
        // Removing an id that is not in the list leaves the list unchanged, but the list is still
        // assigned back to the holder.
        rankingList.value = rankingList.value.apply { remove(userId) }
    }

    suspend fun removeRankingItem(userId: Int) {
        withContext(Dispatchers.IO) {
            chatDao.deleteByUserId(userId)
        }
    }

    suspend fun updateCamsData(data: CamsViewData) {
        withContext(Dispatchers.IO) {
            camsDao.update(data)
        }
    }

    suspend fun fetchRanking(rankingId: Int, login: String) =
        networkCallImpl({ service.reportCam(rankingId, login) }) {}

    /**
     * The tip row is inserted first. Only a tip with state 1 is then mapped and inserted as a chat
     * message, within the same IO block.
     */
    suspend fun saveLiveTip(tip: LiveTip) {
        withContext(Dispatchers.IO) {
            liveTipDao.insert(tip)
            if (tip.state == 1) {
                val msg = mapper.apply(tip)
                insertChatMessage(msg)
            }
        }
    }

    suspend fun insertChatMessage(chatMessage: ChatMessage2): Long {
        return withContext(Dispatchers.IO) {
            chatDao.insert(chatMessage)
        }
    }

    /**
     * Returns the row id from insertGetId. If any of login, avatar or gender is missing, the first
     * value emitted by fetchUserInfo fills all three fields. If that value is null, the tip is
     * stored unchanged.
     */
    suspend fun fillUserInfo(tip: LiveTip): Long {
        return withContext(Dispatchers.IO) {
            if (tip.userLogin == null || tip.userAvatar == null || tip.userGender == null) {
                val userInfo = userInfoManager.fetchUserInfo(tip.userId).first()
                liveTipDao.insertGetId(
                    userInfo?.let {
                        tip.copy(
                            userLogin = it.userLogin,
                            userAvatar = it.avatar,
                            userGender = it.gender
                        )
                    } ?: tip
                )
            } else liveTipDao.insertGetId(tip)
        }
    }

    suspend fun insertCamsData(data: CamsViewData): Long {
        return withContext(Dispatchers.IO) {
            camsDao.insert(data)
        }
    }

    suspend fun insertCamsDataArray(list: Array<CamsViewData>) {
        withContext(Dispatchers.IO) {
            camsDao.insertAll(*list)
        }
    }

    /**
     * Ranking
     */
    fun clearRanking() {
        BillingCoroutines.cancelRequests(rankingRequest)
    }

    suspend fun clearChatMessages() {
        withContext(Dispatchers.IO) {
            chatDao.clear()
        }
    }

    suspend fun clearAllCaches() {
        withContext(Dispatchers.IO) {
            MetadataTipRanking.clearPrefs(application, keyProvider.key as String)
            userDao.clear()
        }
    }

    suspend fun clearCamsData() {
        withContext(Dispatchers.IO) {
            camsDao.deleteAll()
            // postValue is used here rather than the lock that addRankingId and remove take, so
            // the reset is applied asynchronously.
            rankingList.postValue(arrayListOf())
        }
    }

    // Emits the loading state first, then the special rooms followed by the normal ones.
    fun fetchCamRooms(filter: Filter) = flow {
        emit(FeatureResult.loading())
        val gender = filter.gender
        // Gender names are shortened before the request, for example "female" becomes "f". Any
        // other value, such as an empty one, is passed through unchanged.
        val call = service.getCamRooms(
            when (gender) {
                "male" -> "m"
                "female" -> "f"
                else -> filter.gender
            }
        )
        emit(call.enqueueCallSuspend { response ->
            val specials = response.result?.specials ?: emptyList()
            val normals = response.result?.normals ?: emptyList()
            specials + normals
        })
    }.flowOn(Dispatchers.IO)

    /**
     * The shared source is mutated in place. For example, requestRanking(20, 10) sets offset 20
     * and pageSize 10, then refreshes, replacing whatever an earlier call set.
     */
    fun requestRanking(numberOfEntries: Int, size: Int) = rankingRequest.apply {
        offset = numberOfEntries
        pageSize = size
        refresh()
    }.liveResult

    companion object {
        private val lock = Any()
        private var instance: LiveTipRepository? = null

        /**
         * Only the first call's arguments are used; later calls return that instance and ignore
         * their own arguments.
         */
        @Synchronized
        fun getOrCreate(application: Application, service: ApiService, keyProvider: Keyed, userInfoManager: UserInfoRepository): LiveTipRepository {
            if (instance == null) {
                instance = LiveTipRepository(application, service, keyProvider, userInfoManager)
            }
            return instance!!
        }
    }
}
