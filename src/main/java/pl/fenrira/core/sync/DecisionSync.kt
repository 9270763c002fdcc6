/*
 * Queues decision requests and handles them one at a time on a single-threaded coroutine scope,
 * reporting each stage to the registered listeners. submitDecision adds a request to the deque
 * under the mutex. If the sending flag shows no loop is running, it drains the queue through
 * processRequest. A false result puts the request back at the tail and ends the loop until the
 * next submit. processRequest checks the logged-in user taken from the session repository's data
 * flow, calls proposalRepo.vote and passes Request, Success, Failure or error states to the
 * listeners, including a built-in one that forwards successful decisions with a symbol to
 * decisionUpdater.
 */
package pl.fenrira.core.sync

import contracts.DecisionSyncer
import app.feature.FeatureResult
import app.proposals.ProposalRepository
import syncapi.DecisionApi
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.User
import pl.fenrira.core.models.User1
import pl.fenrira.core.utils.interfaces.SessionRepository

/**
 * Kolejkuje decyzje i wysyła je po kolei.
 */
class DecisionSync(
    private val decisionUpdater: DecisionApi,
    private val proposalRepo: ProposalRepository,
    client: SessionRepository
): CoroutineScope, DecisionSyncer {

    // --------------------------------------------------------
    //  Synchronizacja
    // --------------------------------------------------------

    /**
     * Informuje czy leci aktualnie żądanie.
     */
    private val sending = AtomicBoolean(false)

    /**
     * Lista żądań.
     */
    private val queue = ArrayDeque<DecisionRequest>(10)

    /**
     * Obsługa synchronizacji.
     */
    private val mutex = Mutex()

    // --------------------------------------------------------
    //  Dane
    // --------------------------------------------------------

    /**
     * Job zakresu.
     */
    private val job = SupervisorJob()

    /**
     * Dispatcher jednowątkowy.
     */
    private val dispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Zakres akcji
     */
    override val coroutineContext = dispatcher + job

    /**
     * Listenery zmian stanu decyzji.
     */
    private val listeners = CopyOnWriteArrayList<DecisionSyncer.Listener>()

    /**
     * Aktualny użytkownik sesji.
     */
    private val state: StateFlow<User?> = client.data
        .map { it.user } // wyciągamy tylko usera
        .stateIn(this, SharingStarted.Eagerly, null)

    // --------------------------------------------------------
    //  Listeners
    // --------------------------------------------------------

    override fun addListener(
        callback: DecisionSyncer.Listener
    ) {
        // The listener list is copy-on-write, so listeners may be added and removed from any
        // thread.
        listeners.add(callback)
    }

    /**
     * Dispatch loops iterate over an ArrayList copy, so removing a listener during a dispatch does
     * not disturb that dispatch.
     */
    override fun removeListener(callback: DecisionSyncer.Listener) {
        listeners.remove(callback)
    }

    // --------------------------------------------------------
    //  Akcje
    // --------------------------------------------------------

    init {
        // processRequest reads state.value as the logged-in user; until the session flow emits one
        // it is null, and requests other than NEUTRAL or NEXT go back to the queue.
        state.launchIn(this)
        // This built-in listener pushes each successful decision that carries a symbol to
        // decisionUpdater, in a separate coroutine on this scope. Failures go to onError.
        addListener(object : DecisionSyncer.Listener {
            // Empty, so errors reported for failed applyDecision calls never come back into this
            // listener.
            override fun onError(tag: String, error: Throwable) {}
            override fun onState(tag: String, state: DecisionState) {
                // Request and Failure states are skipped, and so is a Success whose mySymbol is
                // null.
                if (state !is DecisionState.Success) return
                val symbol = state.mySymbol ?: return
                // This runs as its own coroutine, so processRequest does not wait for
                // applyDecision before moving to the next queued request.
                launch {
                    try {
                        decisionUpdater.applyDecision(
                            state.userId, state.userLogin, symbol
                        )
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that stopping the scope is not reported to
                        // listeners as an error.
                        throw e
                    } catch (e: Exception) {
                        // Each listener gets the error through a snapshot copy of the list, so
                        // listeners added or removed meanwhile do not affect this loop.
                        for (listener in ArrayList(listeners)) listener.onError(tag, e)
                    }
                }
            }
        })
    }

    /**
     * Dodaje żądanie do kolejki.
     */
    override fun submitDecision(
        tag: String,
        user: User1,
        value: DecisionValue,
        symbol: DecisionSymbol?
    ) {
        // The request is built before launch, so it holds the arguments as they were at call time.
        val entry = DecisionRequest(tag, user, value, symbol)
        // submitDecision returns at once; queueing and sending happen later on the single-thread
        // dispatcher.
        launch {
            // dodajemy do kolejki
            mutex.withLock { queue.addLast(entry) }

            // próbujemy wykonać blok bez blokowania wątku
            val isRunning = sending.getAndSet(true)
            // Another coroutine is already draining and will take this entry, since it was queued
            // before this check. If that loop stops on a false result, queued entries wait for the
            // next submitDecision.
            if (isRunning) return@launch
            // The flag taken just above is cleared before returning, so a later drain is not
            // blocked by it.
            if (!this.isActive) {
                sending.set(false)
                return@launch
            }

            // wykonujemy bloki
            while (true) {

                // pobieramy
                val item = mutex.withLock { queue.removeFirstOrNull() } ?: break

                // wykonujemy sync
                val result = processRequest(item)

                // sprawdzamy czy wrzucić do kolejki
                if (result) {
                    // After each successful request the loop stops if its coroutine was cancelled,
                    // freeing the flag and leaving the remaining entries in the queue.
                    if (!this@launch.isActive) {
                        sending.set(false)
                        return@launch
                    }
                }

                else {
                    // Re-queueing at the tail changes the order: with [A, B] and A returning
                    // false, the queue becomes [B, A].
                    mutex.withLock { queue.addLast(item) }
                    // Stopping here means a request that keeps returning false is not retried in a
                    // loop. Retries wait for the next submitDecision.
                    break
                }

            }

            // pracy wykonane
            sending.set(false)

        }
    }

    /**
     * Sprawdza poprawność danych.
     */
    private fun validateUser(user: User1, value: DecisionValue, instance: User): DecisionState.Failure? {
        // The checks are made on the logged-in user, while the reported login comes from the
        // target user. The first match wins: an account with id 0 that is also banned gets NoID.
        return when {
            instance.id == 0 -> DecisionState.Failure.NoID(user.login.orEmpty())
            instance.isBanned() -> DecisionState.Failure.Banned(user.login.orEmpty())
            !instance.isVerifed() -> DecisionState.Failure.NotVerified(user.login.orEmpty())
            !instance.hasAnyPhoto() && value != DecisionValue.NEXT -> DecisionState.Failure.NoPhoto(instance, user.login.orEmpty())
            else -> null
        }
    }


    // --------------------------------------------------------
    //  Metody
    // --------------------------------------------------------

    /**
     * Obsługuje żądanie.
     *
     * @return true jeżeli praca została wykonana.
     * false wymusza powrót żądania do kolejki.
     */
    private suspend fun processRequest(request: DecisionRequest): Boolean {
        val tag = request.tag; val user = request.user; val value = request.value

        // --------------------------------
        //  Tryb pobierania następnego
        // --------------------------------

        // wywołujemy callback ze stanem "wysyłania żądania"
        when {
            // NEUTRAL and NEXT skip the logged-in-user check, so they are sent even before the
            // session has a user.
            value == DecisionValue.NEUTRAL || value == DecisionValue.NEXT -> {
                val state = DecisionState.Request(
                    user.id, user.login.orEmpty(), value, request.symbol
                ); for (listener in ArrayList(listeners)) listener.onState(tag, state)
                // A profile that already carries its own decision, or that no longer exists, gets
                // a Success state without any server call and counts as done.
                if (user is StaticProfilData) {
                    if (!user.decisionMy.isNullOrEmpty() || !user.exists) {
                        val state = DecisionState.Success(
                            user.id, user.login.orEmpty(), false, null, null, null, null
                        ); for (listener in ArrayList(listeners)) listener.onState(tag, state)
                        return true
                    }
                }
            }
            else -> {

                // brak zalogowanego użytkownika - żądanie wraca do kolejki
                val instance = state.value ?: return false

                // sprawdzamy usera
                val failure = validateUser(user, value, instance)

                // jeżeli problem
                when(failure) {
                    // A valid request is announced as Request and then falls through to the vote
                    // below.
                    null -> {
                        val state = DecisionState.Request(
                            user.id, user.login.orEmpty(), value, request.symbol
                        ); for (listener in ArrayList(listeners)) listener.onState(tag, state)
                    }
                    else -> {
                        // The failure is delivered as a state, and returning true drops the
                        // request instead of re-queueing it.
                        for (listener in ArrayList(listeners)) listener.onState(tag, failure)
                        return true
                    }
                }
            }
        }

        // ------------------------------------------------
        //  Wysłanie decyzji
        // ------------------------------------------------

        val result = proposalRepo.vote(user, value, request.symbol)
        // A Success with null data sends no state to listeners but still counts as done.
        if (result is FeatureResult.Success) result.data?.let { data ->
                for (listener in ArrayList(listeners)) listener.onState(tag, data)
        }

        // --------------
        //  Finalizacja
        // --------------

        // błąd
        if (result is FeatureResult.Error) {
            // An Error that carries a state is treated as a final answer: listeners get that state
            // and the request is not retried.
            val data = result.data
            if (data != null) {
                for (listener in ArrayList(listeners)) listener.onState(tag, data)
                return true
            }
            // An Error without data goes to onError and the method returns false, so the request
            // goes back to the queue. Any result that is not Success returns false the same way.
            for (listener in ArrayList(listeners)) listener.onError(
                tag, result.error
            )
        }

        // informacja o prawidłowym zakończeniu żądania, bez informacji o wyniku
        return result is FeatureResult.Success

    }

    /**
     * Element kolejki żądań.
     */
    private class DecisionRequest(
        val tag: String,
        val user: User1,
        val value: DecisionValue,
        val symbol: DecisionSymbol?
    )

}
