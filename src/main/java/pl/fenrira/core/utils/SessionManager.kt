/*
 * Keeps the signed-in user, counters and filter in one in-memory state that callers read as a
 * flow, and mirrors that state to and from persistent storage. Three preference-backed flows feed
 * the state, and an init collector rebuilds it from their latest values whenever one of them
 * emits. Writes go the other way: persistSession saves each part through Session, and sessionState
 * itself changes only when the preference flows report those writes back. updateData sends a
 * changed filter to the server before saving, and restore logs in again with the stored
 * credentials. Every method that reads or writes the state takes the same mutex.
 */
package pl.fenrira.core.utils

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import java.util.concurrent.CancellationException
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.models.User
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.sync.responses.LoginWithRenlabexResponse
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.SessionRepository
import retrofit2.await
import app.feature.FeatureResult
import kotlin.coroutines.CoroutineContext

class SessionManager(
    private val application: Application,
    private val service: LegacyApiService,
) : SessionRepository, CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, and all work
     * launched here runs on Dispatchers.IO.
     */
    private val scope = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.IO + scope

    /**
     * Guards sessionState and the persisted session. A kotlinx Mutex is not reentrant, so no
     * locked block may call another method that takes it.
     */
    private val mutex = Mutex()

    /**
     * Seeded synchronously from storage so that data has a value before any preference flow emits.
     * After this, only the init collector changes it.
     */
    private val sessionState = MutableStateFlow(
        SessionData(
            user = pl.fenrira.core.models.Session.getCurrentUser(application),
            counters = pl.fenrira.core.models.Session.getCurrentCounters(application),
            filter = pl.fenrira.core.models.Session.getCurrentFilter(application),
        ),
    )

    private val userPrefs = SharedPreferencesFlow(
        preferences = application.getSharedPreferences("pl.renlabex.session", Context.MODE_PRIVATE),
        loader = { _, _ ->
            Session.getCurrentUser(application)
        },
    )
    private val localeCache = LocaleCache()
    /**
     * Duplicates are judged by UserToList, so a change only to an unlisted field such as old_pass
     * does not refresh the state.
     */
    private val userFlow: Flow<User> = NonNullUserFlow(userPrefs).distinctUntilChangedBy(UserToList)

    private val countersPrefs = SharedPreferencesFlow(
        preferences = application.getSharedPreferences("pl.renlabex.counters", Context.MODE_PRIVATE),
        loader = { _, _ ->
            Session.getCurrentCounters(application)
        },
    )
    private val countersFlow: Flow<Counters> = NonNullCountersFlow(countersPrefs).distinctUntilChangedBy(CountersToList)

    /**
     * Reads the default preferences, limited to the filter keys. Unlike the user and counters
     * flows, this one is not stripped of nulls; the collector replaces a null with the previous
     * filter.
     */
    private val filterFlow = SharedPreferencesFlow(
        preferences = PreferenceManager.getDefaultSharedPreferences(application),
        keysFilter = listOf(
            "filterSetRegions",
            "filterGenders",
            "filterAge",
            "filterSubType1",
            "filterSyncTime",
        ),
        loader = { _, _ ->
            Session.getCurrentFilter(application)
        },
    )

    init {
        launch {
            // combineTransform waits until each of the three flows has emitted once, then rebuilds
            // the state from their latest values on every later emission.
            combineTransform(userFlow, countersFlow, filterFlow) { user, counters, filter ->
                mutex.withLock {
                    sessionState.update {
                        it.copy(user = user, counters = counters, filter = filter ?: it.filter)
                    }
                }
                emit(Unit)
            }.collect()
        }
    }

    /**
     * Readers get the current state without taking the mutex.
     */
    override val data: Flow<SessionData> = sessionState.asStateFlow()

    /**
     * The update block receives the current state. A changed filter is first sent to the server,
     * and data reflects the result only after the preference flows report the write.
     */
    override suspend fun updateData(update: SessionData.() -> SessionData) {
        mutex.withLock {
            val currentState = sessionState.value
            val updatedSession = update(currentState)
            val syncedFilter = syncFilter(before = currentState.filter, after = updatedSession.filter)
            persistSession(updatedSession.copy(filter = syncedFilter))
        }
    }

    /**
     * Waits for any update or restore holding the lock, but the returned value may still predate a
     * write the flows have not yet reported.
     */
    override suspend fun currentSession(): SessionData {
        return mutex.withLock {
            sessionState.value
        }
    }

    override suspend fun logout() {
        mutex.withLock {
            Session.clearSession(application)
        }
    }

    override suspend fun restore(): Boolean {
        mutex.withLock {
            val user = sessionState.value.user
            val login = user.login
            val pass = user.old_pass
            // Without a stored login or password no request is made.
            if (login == null || pass == null) {
                return false
            }
            try {
                // A null body makes !! throw, which the catch below turns into false, just like a
                // network failure.
                val response = (service.loginWithRenlabex(login, pass, null) as retrofit2.Call<LoginWithRenlabexResponse?>).await()!!
                if (response.errorCode != 0 || response.errorMessage != null) {
                    return false
                }
                // These assignments write into the user object held by the current state, which
                // updateData below then persists.
                user.id = response.id
                user.login = response.login
                user.sid = response.sessid
                user.star = response.star
                user.pro = response.pro
                user.photoId = response.photoId
                user.avatarUrl = response.av_96
                user.avatarUrl64 = response.av_64
                user.nodeURL = response.nodeUrl
            } catch (e: Exception) {
                // Coroutine cancellation is rethrown rather than being reported as a failed
                // restore.
                if (e is CancellationException) throw e
                return false
            }
        }
        // Called after the lock is released because the mutex is not reentrant. The filter object
        // is unchanged, so syncFilter makes no request.
        updateData(SessionDataUserOnly)
        return true
    }

    override suspend fun saveSession(update: SessionData) {
        mutex.withLock {
            persistSession(update)
        }
    }

    private suspend fun persistSession(param: SessionData) {
        pl.fenrira.core.models.Session.setCurrentUser(param.user, application)
        pl.fenrira.core.models.Session.setCurrentCounters(param.counters, application)
        pl.fenrira.core.models.Session.setCurrentFilter(param.filter, application)
        val locale = param.user.locale
        // The locale is pushed only when isCached returns exactly true; null or false skips the
        // request.
        if (locale != null && !isEmptyLocale(locale) && localeCache.isCached(locale) == true) {
            // coroutineScope waits for the launched push, so persistSession, and the caller's
            // lock, last until the language request finishes.
            coroutineScope {
                launch {
                    pushLocale(locale)
                    timber.log.Timber.d("Locale saved! $locale")
                }
            }
        }
    }

    private suspend fun pushLocale(locale: Locale?) {
        if (locale == null) return
        val result = networkCallImpl(
            call = {
                ApiClient.instance.api.setLanguage(locale.toLanguageTag())
            },
            mapper = { },
        )
        // Failures are reported rather than thrown, so a failed language update never fails the
        // save.
        if (result is FeatureResult.Error<*>) {
            reportError(IllegalStateException(result.error))
        }
    }

    /**
     * Returns after when nothing compared has changed or the server answers with an OK status, and
     * otherwise returns before. A rejected or failed save therefore persists the old filter.
     */
    private suspend fun syncFilter(before: Filter, after: Filter): Filter {
        // The fourth filter value is left out of the comparison
        if (before.copy(before.component1(), before.component2(), before.component3(), null) ==
            after.copy(after.component1(), after.component2(), after.component3(), null)
        ) return after

        var result = before
        // The call block reads its fields from after, the receiver.
        after.networkCallImpl(
            call = {
                service.saveFilter(
                    ageStart.toString(),
                    ageEnd.toString(),
                    gender,
                    getRegionsStr(),
                    subType,
                )
            },
            mapper = { response: GenericJsonApiResponse ->
                if (ApiClient2.isStatusOk(response.json)) {
                    // Stamps the accepted filter with the sync time before it is returned and
                    // persisted.
                    after.syncLast = System.currentTimeMillis()
                    result = after
                }
            },
        )
        return result
    }
}
