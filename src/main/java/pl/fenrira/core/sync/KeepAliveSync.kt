/*
 * Runs the keep-alive exchange with the server. start() schedules a periodic KeepAliveWorker under
 * a unique name, and stop() cancels it. sync() sends the current user's location and OS version,
 * then merges an OK reply into the stored session: first the user, then counters, filter and
 * promotion. syncSession loads the user once and lets its helpers change that same object. Their
 * changes are stored only by the final setCurrentUser call.
 */
package pl.fenrira.core.sync

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.model.FlagValue
import app.offer.toOffer
import app.starrepository.PromoSource
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import payment.ProStatusUpdater
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.MagnesProposals
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.sync.responses.KeepAliveResponse
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.DatabaseHelper
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.fenrira.core.workers.KeepAliveWorker
import retrofit2.await

class KeepAliveSync(
    private val application: Application,
    private val starRepository: PromoSource,
    private val service: LegacyApiService,
) : SyncTask {
    /**
     * Obtained once per instance and shared by start() and stop().
     */
    private val workManager = WorkManager.getInstance(application)

    private suspend fun syncSession(response: KeepAliveResponse) {
        val user = Session.getCurrentUser(application)

        // Runs before the avatar step, so the new session id and node URL are already on the user
        // that will be saved.
        updateUserFieldsAsync(user, response)
        updateLocale(user, response)
        updatePhotoAsync(user, response)
        flushProposals(response)
        updateLastActive(user)

        // Saves the avatar URLs set inside fetchAvatarAsync too, because that call finished above.
        Session.setCurrentUser(user, application)
    }

    /**
     * False for a null user, a null sid or an empty sid.
     */
    private fun hasSessionId(user: User?) = !user?.sid.isNullOrEmpty()

    private fun getOsVersion() = System.getProperty("os.version")

    private fun updateLastActive(user: User) {
        user.datetimeLast = Counters.getCurrentTimestamp()
    }

    /**
     * Returns true whenever the request and JSON extraction did not throw, even if the status is
     * not OK or the photo ids differ. The URLs are applied only when the server's photo_id equals
     * the requested one. For example, a request for 7 that still returns 6 keeps the old URLs.
     */
    private suspend fun fetchAvatarAsync(user: User, photoId: Int): Boolean {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                val response = (ApiClient2.getInstance().getApi().getAvatar() as retrofit2.Call<GenericJsonApiResponse?>).await()
                response?.json
            }
        }
        if (result.isSuccess) {
            val json = result.getOrNull()
            if (ApiClient2.isStatusOk(json)) {
                if (photoId == json!!.optInt("photo_id")) {
                    val avatarUrl64 = json.optString("av_64") ?: return false
                    val avatarUrl = json.optString("av_96") ?: return false
                    user.avatarUrl64 = avatarUrl64
                    user.avatarUrl = avatarUrl
                }
            }
        }
        // Failures are logged and turned into false rather than rethrown.
        result.onFailure { Logger2.error(it) }
        return result.isSuccess
    }

    private suspend fun updatePhotoAsync(
        user: User,
        response: KeepAliveResponse,
    ) {
        // An unchanged photo id means no avatar request and no event.
        if (user.photoId == response.photoId) {
            return
        }
        // Set before the fetch, so the new id stays on the user even if the fetch fails, and the
        // next sync sees no change.
        user.photoId = response.photoId
        val success = fetchAvatarAsync(user, user.photoId)
        if (success) {
            // Posted only when fetchAvatarAsync reported success.
            EventBus2.getDefault().post(FlagValue())
        }
    }

    private suspend fun updateUserFieldsAsync(
        user: User,
        response: KeepAliveResponse,
    ) {
        user.sid = response.sessionId
        user.nodeURL = response.nodeUrl
        user.star = response.star
        user.bans = response.bans
        user.setup = response.setup
        user.status = response.userStatus
        // Must run before the next line, because it compares the stored pro flag with the
        // response's.
        checkProStatus(user, response)
        user.pro = response.pro
    }

    private fun updateCountersFrom(response: KeepAliveResponse) {
        // Loads the stored counters, overwrites them from the response and saves the same object
        // back through the chained apply.
        Session.getCurrentCounters(application).apply {
            notifications = response.notifications
            decisions = response.decisions
            views = response.views
            votes = response.votes
            messages = response.messages
            friends = response.friends
            waitingInvitations = response.waitingInvitations
            promoStar = response.promoStar
            datetimeEndStar = response.datetimeEndStar
        }.apply {
            Session.setCurrentCounters(this, application)
        }
    }

    private fun updateFilterFrom(response: KeepAliveResponse) {
        val oldFilter = Session.getCurrentFilter(application)
        // A response without a filter leaves the stored filter untouched. For example, a local
        // distance of 50 and a server search with 100 is saved with 50.
        response.filter?.apply {
            var filter = this
            val oldSearch = oldFilter.search
            if (oldSearch != null) {
                // Keep the locally chosen distance and login; fall back to the old search if none came
                filter = filter.copy(
                    search = filter.search?.copy(
                        distance = oldSearch.distance,
                        login = oldSearch.login
                    ) ?: oldSearch
                )
            }
            Session.setCurrentFilter(filter, application)
        }
    }

    private fun updateLocale(
        user: User,
        response: KeepAliveResponse,
    ) {
        // Builds the locale from the response's lang value and copies the coordinates into a new
        // list.
        user.locale = Locale(response.lang)
        user.localisations = ArrayList(response.coordinates)
    }

    private suspend fun syncPromotionAsync(response: KeepAliveResponse) {
        // A missing promotion clears any saved one.
        if (response.promotion == null) {
            starRepository.clearPromo()
            return
        }
        val starPromotion = response.promotion!!.toOffer()
        starRepository.savePromo(starPromotion)
    }

    private suspend fun flushProposals(response: KeepAliveResponse) {
        // Proposals are flushed only when the server reports a location change, and the database
        // work runs on the IO dispatcher.
        if (response.locationChanged) {
            withContext(Dispatchers.IO) {
                MagnesProposals.flushProposalsButNotFirst(
                    DatabaseHelper.obtain(application)
                )
            }
        }
    }

    private suspend fun checkProStatus(user: User, response: KeepAliveResponse) {
        withContext(Dispatchers.IO) {
            // ProStatusUpdater is called only on a change, for example stored false and response
            // true.
            if (user.pro != response.pro) {
                ProStatusUpdater.update(application)
            }
        }
    }

    override suspend fun sync() {
        withContext(Dispatchers.IO) {
            val user = Session.getCurrentUser(application)
            // Without a session id the request is skipped and only a warning is logged.
            if (!hasSessionId(user)) {
                Logger2.warn("No SessionID for User = ${user?.login}")
                return@withContext
            }
            val result = runCatching {
                service.keepAlive(
                    user.lng,
                    user.lat,
                    user.accuracy,
                    user.lastGeoProvider,
                    getOsVersion()
                )
            }
            // A null here means the call threw, or that it returned null.
            val response = result.getOrNull()
            if (response == null) {
                val e = result.exceptionOrNull()
                // Cancellation is rethrown so the coroutine stops instead of the cancellation
                // being reported as an error.
                if (e is CancellationException) {
                    throw e
                }
                ErrorReporter.report(RuntimeException(e))
                return@withContext
            } else if (!response.isOk) {
                if (response.isNotLogged) {
                    Logger2.warn("Not logged!")
                } else if (!response.errorInfo.isNullOrEmpty() || !response.errorMessage.isNullOrEmpty()) {
                    // errorInfo takes precedence, and errorMessage is used only when errorInfo is
                    // null.
                    Logger2.warn(response.errorInfo ?: response.errorMessage)
                }
                return@withContext
            }

            // Runs only for an OK response.
            syncSession(response)
            updateCountersFrom(response)
            updateFilterFrom(response)
            syncPromotionAsync(response)
        }
    }

    override fun stop() {
        // This must use the same unique name as start() to cancel that periodic request.
        workManager.cancelUniqueWork("sendKeepAlive")
    }

    override fun start() {
        // Repeats every 15 minutes, only while a network is connected and the battery is not low.
        val work = PeriodicWorkRequest.Builder(
            KeepAliveWorker::class.java,
            15L,
            TimeUnit.MINUTES
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build()
            )
            .build()
        // With KEEP, an already enqueued "sendKeepAlive" stays and this request is dropped, so
        // repeated start() calls do not reset the schedule.
        workManager.enqueueUniquePeriodicWork(
            "sendKeepAlive",
            ExistingPeriodicWorkPolicy.KEEP,
            work
        )
    }

    companion object
}
