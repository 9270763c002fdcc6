/*
 * Android view model that ties the session's login state to background work and exposes user,
 * counter and notification streams to the UI. On construction it sets the user's locale, then
 * follows login status. While logged in it stores the current user, connects the fetcher, and runs
 * keep-alive, online-status and profile collections until the status changes. When logged out it
 * loads the stored user instead. A second collection waits for refreshLastUpdate and a valid user,
 * then collects location updates. All work runs in viewModelScope, so it ends when the view model
 * is cleared.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.starrepository.PromoSource
import app.comments.FeatureRepository
import app.comments.UserRepository
import feed.FeedProvider
import app.feed.NotificationSink
import java.util.Locale
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.models.Filter
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.GeoManager
import pl.fenrira.core.utils.interfaces.OnlineManager
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.fenrira.core.utils.interfaces.currentUser
import pl.fenrira.core.utils.interfaces.observeUserValid
import pl.fenrira.core.utils.interfaces.timedFlow
import pl.fenrira.core.utils.interfaces.timedStream
import pl.fenrira.core.utils.interfaces.updateFilter
import pl.fenrira.core.utils.interfaces.updateUser
import pl.fenrira.core.utils.userFlow

class SessionViewModel constructor(
    private val keepAliveManager: SyncTask,
    private val onlineManager: OnlineManager,
    private val geoManager: GeoManager,
    private val client: ExtendedFetcher,
    private val session: SessionRepository,
    private val starRepository: PromoSource,
    private val notificationProvider: FeedProvider,
    private val notificationQueue: NotificationSink,
    private val sessionRepository: UserRepository,
    private val profileRepository: FeatureRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Written with the session user on login and read back with load() on logout.
     */
    private val currentUserStore = ServiceLocator.currentUserStore()
    /**
     * Zero means never refreshed, and the location collection stays idle while the value is zero.
     */
    private val lastUpdateTime = MutableStateFlow(0L)

    val userLive = sessionRepository.userFlow.asLiveData(viewModelScope.coroutineContext)
    private val countersLive = sessionRepository.countersFlow.asLiveData(viewModelScope.coroutineContext)
    private val profileLive = sessionRepository.searchFlow.asLiveData(viewModelScope.coroutineContext)
    /**
     * Each collector starts its own copy: a child coroutine pushes provider items into
     * notificationQueue, while the outer loop forwards notificationQueue.data downstream. trySend
     * drops an item instead of suspending when the channel buffer is full.
     */
    val notificationFlow = channelFlow {
        launch {
            notificationProvider.get().collectLatest { notificationQueue.onNotification(it) }
        }
        notificationQueue.data.collect { trySend(it) }
    }
    /**
     * Emits a pair only after both sources have emitted once, then again on each new value from
     * either source.
     */
    val starredCountersLive =
        sessionRepository.countersFlow.combine(starRepository.observePromo(true)) { counters, offers ->
            counters to offers
        }.asLiveData(viewModelScope.coroutineContext)

    init {
        // Runs at construction, so the device default locale is stored until updateLocale is
        // called again.
        updateLocale(Locale.getDefault())

        viewModelScope.launch {
            // distinctUntilChanged stops a repeated status from restarting the session work.
            // collectLatest cancels the running branch when the status flips, so a change from
            // true to false stops keep-alive, online and profile collection.
            userFlow(session).distinctUntilChanged()
                .collectLatest { isLoggedIn ->
                    when (isLoggedIn) {
                        true -> {
                            val user = session.currentUser { true }
                            currentUserStore.store(user)
                            client.connect()
                            // coroutineScope suspends until both launched children and the profile
                            // collection end, and a failure in one cancels the others.
                            coroutineScope {
                                launch {
                                    keepAliveManager
                                        .timedStream()
                                        .onEach { Logger2.log("KeepAlive updated at: ${System.currentTimeMillis()}") }
                                        .onStart { Logger2.log("KeepAlive started...") }
                                        .onCompletion { Logger2.log("KeepAlive stopped...") }
                                        .collect()
                                }
                                launch {
                                    onlineManager
                                        .timedFlow()
                                        .onEach { Logger2.log("OnlineManager updated at: ${System.currentTimeMillis()}") }
                                        .onStart { Logger2.log("OnlineManager started...") }
                                        .onCompletion { Logger2.log("OnlineManager stopped...") }
                                        .collect()
                                }
                                // Collected in the scope body, so the login branch stays active as
                                // long as this flow runs.
                                profileRepository.observeProfile(user.login).collect()
                            }
                        }

                        else -> {
                            currentUserStore.load()
                        }
                    }
                }
        }

        viewModelScope.launch {
            // lastUpdateTime starts at 0, so the first pair is (0, isValid) and nothing is emitted
            // until refreshLastUpdate stores a positive time. The takeWhile ends the whole
            // collection on the first FeatureResult.Success item, and later refreshes then start
            // nothing.
            combine(
                lastUpdateTime,
                observeUserValid(session)
            ) { lastUpdate, isValid -> lastUpdate to isValid }
                .transformLatest { (lastUpdate, isValid) ->
                    if (lastUpdate > 0 && isValid) {
                        // Emits nothing until refreshLastUpdate() has set a positive time and the
                        // session reports a valid user. transformLatest reruns this block on every
                        // change to either input, so a new timestamp or validity change cancels the
                        // running sync() collection and starts a fresh one.
                        emitAll(geoManager.locations)
                    }
                }
                // stop collecting location updates once a Done state arrives
                .takeWhile { it !is FeatureResult.Success }
                .collect()
        }

    }

    /**
     * The stored filter is replaced by a copy of the argument whose syncLast is stamped with the
     * current time in milliseconds.
     */
    fun updateFilter(filter: Filter) {
        viewModelScope.launch {
            session.updateFilter { filter.copy(syncLast = System.currentTimeMillis()) }
        }
    }

    /**
     * The lambda sets locale on the receiver and returns that same receiver as the updated user.
     */
    fun updateLocale(locale: Locale) {
        viewModelScope.launch {
            session.updateUser {
                this.locale = locale
                this
            }
        }
    }

    /**
     * Each distinct timestamp restarts the location collection through transformLatest.
     * MutableStateFlow ignores an equal value, so two calls in the same millisecond trigger only
     * one restart.
     */
    fun refreshLastUpdate() {
        lastUpdateTime.value = System.currentTimeMillis()
    }
}
