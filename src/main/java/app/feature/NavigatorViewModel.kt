/*
 * Drives a paging cursor from a stream of decision states and exposes its proposal state,
 * user-facing events, the session filter and per-name info to the UI. Decision states from
 * observeStates pass through distinctUntilChanged and setDecision, which moves the cursor, and are
 * then shared; init keeps one collector on that shared flow for as long as viewModelScope lives.
 * When the cursor is a StatefulPageCursor, its non-null states are copied into proposalState.
 * lastRefreshTime is shared by handleRefreshMode and setDecision, and it throttles refreshes.
 */
package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import contracts.DecisionSyncer
import wk.observeStates
import logging.Logger2
import app.paging.NullNavigator
import app.paging.PageCursor
import app.paging.StatefulPageCursor
import app.refresh.RefreshMode
import app.resources.StringRes
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.io.Closeable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.NavigatorState
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.Refreshable
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.StringFetcher

class NavigatorViewModel @AssistedInject constructor(
    @Assisted
    private val navigator: PageCursor,
    private val getNavigatorInfoUseCase: StringFetcher,
    decisionQueue: DecisionSyncer,
    sessionClient: SessionRepository
) : ViewModel(), Refreshable {

    @AssistedFactory
    interface Factory {
        fun create(navigator: PageCursor): NavigatorViewModel
    }

    companion object {
        /**
         * These intervals are in milliseconds: 60000 for R1 and 10000 for R2.
         */
        private val REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(1)
        private val SHORT_REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    /**
     * This stays null until a StatefulPageCursor emits a state, and proposalStates hides that
     * initial null from callers.
     */
    private val proposalState = MutableStateFlow<NavigatorState?>(null)
    private val navigatorState = MutableStateFlow(navigator)
    private val proposalStates = proposalState.filterNotNull()

    /**
     * Events to be shown to and handled by the user.
     */
    private val events = Channel<UiEvent>()
    /**
     * receiveAsFlow hands each event to one collector only, so two collectors split the events
     * between them.
     */
    private val eventFlow = events.receiveAsFlow()

    private val filterFlow = sessionClient.data.map { it.filter }

    /**
     * This is set at construction time, so an R1 request in the first minute is skipped.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    /**
     * WhileSubscribed would stop the upstream when no one collects, but the launchIn in init keeps
     * one subscriber alive. The error callback uses trySend because it cannot suspend.
     */
    private val uiState = decisionQueue
        .observeStates(null) { _, ex -> events.trySend(UiEvent.Message(DecisionTextFactory.fromThrowable(ex))) }
        .distinctUntilChanged()
        .setDecision()
        .shareIn(
            viewModelScope,
            SharingStarted.WhileSubscribed()
        )

    init {
        // addCloseable closes the cursor when the ViewModel is cleared.
        if (navigator is Closeable) {
            addCloseable(navigator)
        }
        viewModelScope.launch {
            // collectLatest cancels collection of the previous cursor's state flow when
            // navigatorState yields a new value.
            navigatorState
                .transform { if (it is StatefulPageCursor) emitAll(it.state.filterNotNull()) }
                .collectLatest { state -> proposalState.update { state } }
        }
        proposalState
            .onEach { Logger2.debug("current proposal state: $it") }
            .launchIn(viewModelScope)
        // Keep the decision flow collected so decisions are applied to the navigator
        // even when the UI isn't collecting.
        uiState.launchIn(viewModelScope)
    }

    val eventFlowValue get() = eventFlow

    val filterFlowValue get() = filterFlow

    /**
     * The liveData block runs getNavigatorInfoUseCase.fetch when the LiveData becomes active and
     * emits its result.
     */
    fun getNavigatorInfo(navigatorName: String) = liveData(viewModelScope.coroutineContext) {
        emit(getNavigatorInfoUseCase.fetch(navigatorName))
    }

    fun getUiStateValue() = uiState

    fun getProposalStatesValue() = proposalStates

    /**
     * Navigate back.
     * @return true if there is a previous item to go back to, false otherwise
     */
    fun goBack() = when {
        // Going back is never possible on a NullNavigator. In the other case loadPrevious runs in
        // a coroutine, so true is returned before the move happens.
        navigator is NullNavigator -> false
        navigator.hasPrevious() -> {
            viewModelScope.launch(Dispatchers.Main) { navigator.loadPrevious() }
            true
        }
        else -> false
    }

    /**
     * Only Refreshable cursors are refreshed. R1 skips the refresh silently when called within 60
     * s of the last one, for example at 45 s. R2 sends an error message when called within 10 s.
     * Any other mode refreshes at once and resets the timer.
     */
    fun handleRefreshMode(mode: RefreshMode) {

        if (navigator !is Refreshable) return

        when(mode) {
            RefreshMode.R1 -> when {
                System.currentTimeMillis() - lastRefreshTime < REFRESH_INTERVAL -> return
                else -> {}
            }
            RefreshMode.R2 ->  when {
                System.currentTimeMillis() - lastRefreshTime < SHORT_REFRESH_INTERVAL ->  {
                    viewModelScope.launch { events.send(UiEvent.Message(DecisionTextFactory.fromResource(StringRes.magnes_force_error))) }
                    return
                }
                else -> {}
            }
            else -> {}
        }
        navigator.refresh()
        lastRefreshTime = System.currentTimeMillis()
    }

    override fun refresh() {
        // Because refresh uses R2, a second call within 10 s produces a message instead of a
        // refresh.
        handleRefreshMode(RefreshMode.R2)
    }

    // Applies each decision to the navigator; emits whether there was a next item for accepted requests.
    private fun Flow<DecisionState>.setDecision() = mapNotNull {
        when (it) {
            is DecisionState.Request -> {
                if (navigator is NullNavigator) {
                    ErrorReporter.report(
                        IllegalStateException(
                            "Navigator is empty but yet user can invoke " +
                                    "setDecision(${it.userLogin}, ${it.value}) method".trimIndent()
                        )
                    )
                    refresh()
                    null
                } else {
                    // hasNext is read before the cursor moves, so the emitted value describes the
                    // state before the decision was applied.
                    val hasNext = navigator.hasNext()
                    // The cursor advances when the page before the login holds a User item, and
                    // only that path resets the refresh timer. Otherwise it advances only for a
                    // NEUTRAL value.
                    if (navigator.loadPageBefore(it.userLogin) is NavigatorItem.User) {
                        navigator.loadNext()
                        lastRefreshTime = System.currentTimeMillis()
                    } else if (it.value == DecisionValue.NEUTRAL) {
                        navigator.loadNext()
                    }
                    hasNext
                }
            }
            is DecisionState.Failure.AlreadyVoted -> null
            is DecisionState.Failure -> {
                // This branch is checked after AlreadyVoted, so that case emits nothing and leaves
                // the cursor alone. For other failures, if the item after the login is a User, the
                // cursor waits 333 ms and then loads the page before that item's login, using an
                // empty string when the login is null.
                val item = navigator.loadPageAfter(it.userLogin)
                if (item is NavigatorItem.User) {
                    delay(333)
                    navigator.loadPageBefore(item.login.orEmpty())
                }
                null
            }
            else -> null
        }
    }
}
