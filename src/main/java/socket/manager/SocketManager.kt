/*
 * Wraps a socket.io client in coroutine flows, so callers can emit events and listen to them
 * without managing the socket themselves. connect() and disconnect() set a flag. While the flag is
 * true and something collects, a callback flow fetches a token, opens a socket and turns its
 * lifecycle callbacks into State values, retrying after typed failures. A shared state flow with a
 * 5 second grace period feeds both fetchWithArgs, which waits for a Connected socket, and the
 * per-event flows from resolve, which attach listeners to it.
 */
package socket.manager

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.*
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.Logger
import pl.fenrira.core.utils.interfaces.Logger2
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.fenrira.core.utils.interfaces.TaggedLogger

/**
 * Socket state manager.
 * Subscribes to socket events and re-emits them via Kotlin [Flow].
 */
class SocketManager(
    private val provider: SocketSession.SessionProvider,
    private val keepAliveManager: SyncTask,
    logger: Logger2,
) : ExtendedFetcher {
    private val supervisorJob = SupervisorJob()
    /**
     * Dispatchers.Main must be available; the SupervisorJob keeps one failing child from
     * cancelling the others.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private val tagLogger = TaggedLogger(tag = "SM", object : Logger {
        override fun log(message: String) = logger.onSuccess(message)
        override fun logError(ex: Throwable) = logger.onFailure(ex)
    })

    /**
     * Starts true, so the first subscriber to socketStateFlow opens a socket without any call to
     * connect().
     */
    private val connectedFlag = MutableStateFlow(true)
    /**
     * Backs the public state; it is reset to false on completion and before each retry, and
     * updated on every emitted State.
     */
    private val reconnectFlag = MutableStateFlow(false)

    private val eventFlow = callbackFlow<State> {
        trySend(State.Connecting)
        logger.onSuccess("socket creating...")
        // Runs inside the flow body, so each retry re-runs it and fetches a new token.
        val token = provider.fetch()
        logger.onSuccess("socket connecting")
        val socket = try {
            IO.socket(token.token, token.options)
        } catch (e: RuntimeException) {
            // Closing with TokenException ends this attempt; retry below waits 10 seconds and then
            // starts the body again.
            close(TokenException(token = token.token, cause = e))
            return@callbackFlow
        }
        socket.on("connect") {
            logger.onSuccess("socket connected with signature=${socket}")
            trySend(State.Attached(what = socket))
        }
        socket.on("disconnect") {
            logger.onSuccess("socket disconnected with signature=${socket}")
            trySend(element = State.Idle)
        }
        // once fires at most one time per socket; because each attempt builds a new socket, every
        // retry registers fresh listeners.
        socket.once("reconnect_error") {
            val t = OutputException(output = it)
            trySend(element = State.Error(ex = t, socket = socket))
            close(cause = t)
        }
        socket.once("error") {
            val t = OutputException(output = it)
            // The sync runs on IO before the Error state is sent and the flow closes; it is
            // launched in the producer scope, so it is cancelled if the flow closes first.
            launch(Dispatchers.IO) {
                keepAliveManager.sync()
                trySend(element = State.Error(ex = t, socket = socket))
                close(cause = t)
            }
        }
        socket.connect()
        // Suspends until close() or collector cancellation, then removes all listeners and closes
        // the socket, so a cancelled attempt never leaves a live socket.
        awaitClose {
            socket.off()
            socket.close()
            logger.onSuccess("socket disconnected")
        }
    }.onCompletion {
        reconnectFlag.emit(value = false)
    }.retry {
        reconnectFlag.emit(value = false)
        when (it) {
            is OutputException -> {
                logger.onSuccess("socket reconnect")
                delay(timeMillis = 5_000L)
                true
            }

            is TokenException -> {
                logger.onFailure(IllegalStateException("Provided token is invalid", it.cause))
                delay(timeMillis = 10_000L)
                true
            }

            else -> false
        }
    }.onEach {
        // Attached only counts as connected when the socket itself reports connected() as true.
        val isConnected = it is State.Connected || (it is State.Attached && it.what.connected())
        reconnectFlag.emit(value = isConnected)
    }

    /**
     * transformLatest cancels the running eventFlow when the flag changes, which triggers
     * awaitClose cleanup; disconnect() therefore closes the socket and yields Idle.
     */
    private val socketStateFlow: StateFlow<State> = connectedFlag.transformLatest<Boolean, State> {
        if (!it) emit(State.Idle)
        else emitAll(eventFlow)
    }.stateIn(
        scope = mainScope,
        initial = State.Idle,
        timeout = 5_000L,
    )

    private val socketStates: Flow<State> = socketStateFlow.map {
        if (it is State.Attached) {
            // Attached is resolved into Connected or Disconnected by reading the socket's connected() at
            // the moment it is mapped.
            State.Factory.create(socket = it.what)
        }
        else it
    }

    override val state: StateFlow<Boolean> = reconnectFlag.asStateFlow()

    /**
     * Caches one flow per event name; the cached flow is cold, so each collector opens its own
     * listener.
     */
    private val subscriptions: MutableMap<String, Flow<Array<Any?>>> = ConcurrentHashMap()

    override fun connect() {
        // A MutableStateFlow ignores equal values, so repeated connect() calls while already true
        // change nothing.
        mainScope.launch { connectedFlag.emit(value = true) }
    }

    override fun disconnect() {
        mainScope.launch { connectedFlag.emit(value = false) }
    }

    /**
     * Emits [event] with [args] on the connected socket.
     * Waits up to 10 seconds for the socket to connect.
     */
    override suspend fun fetchWithArgs(
        event: String,
        args: Array<Any?>,
    ): Result<Unit> = withTimeout(10_000L) {
        // Keeps only Connected states and suspends in first() until one arrives; collecting here
        // also counts as a subscriber and may start the connection. After 10 seconds withTimeout
        // throws rather than returning a failed Result.
        val socket = socketStates.filterNot { it !is State.Connected }
            .map { (it as State.Connected).socket }.onEach {
                tagLogger.log(
                    "emit event=$event, args=${args.contentToString()}, signature=${it}"
                )
            }.first()
        socket.emit(event, *args)
        Result.success(Unit)
    }

    override fun resolve(event: String): Flow<Array<Any?>> {
        return subscriptions.getOrPut(event) {
            openSubscription(event).onEach {
                tagLogger.log("socket sub=$event, output=${it.contentToString()}")
            }
        }
    }

    /**
     * Subscribes to the socket with specific [event].
     * Re-subscribes when the connected socket changes and unsubscribes on errors
     * or when the state flow completes.
     */
    private fun openSubscription(event: String): Flow<Array<Any?>> {
        return channelFlow<Array<Any?>> {
            var subscription: Emitter? = null
            // One handler instance is shared, so off(event, handler) removes exactly this
            // listener.
            val handler = Emitter.Listener { trySend(it) }
            launch {
                socketStates.onCompletion {
                    // If no socket was ever subscribed, completion returns without logging.
                    subscription?.off(event, handler) ?: return@onCompletion
                    tagLogger.log("socket sub=$event closed, signature=${subscription}")
                }.collect {
                    when (it) {
                        is State.Connected -> if (subscription == null || subscription != it.socket) {
                            with(it.socket) {
                                on(event, handler)
                                subscription = this
                                tagLogger.log("socket sub=$event opened, signature=$subscription")
                            }
                        }

                        is State.Error -> {
                            // Prefers the held socket, falls back to the one carried by the error,
                            // and skips when both are null.
                            val socket = subscription ?: it.socket ?: return@collect
                            socket.off(event, handler)
                            tagLogger.logError(
                                IllegalStateException(
                                    "socket sub=$event closed, signature=${subscription} with exception",
                                    it.ex
                                )
                            )
                            subscription = null
                        }

                        else -> return@collect
                    }
                }
            }
        }
    }

    /**
     * State of the socket connection.
     */
    sealed interface State {
        data class Connected(val socket: Socket) : State {

            override fun toString(): String {
                return "Connected(socket=$socket)"
            }
        }

        data class Attached(val what: Socket) : State {

            override fun toString(): String {
                return "Attached(what=$what)"
            }
        }

        data class Disconnected(val socket: Socket) : State {

            override fun toString(): String {
                return "Disconnected(socket=$socket)"
            }
        }

        object Connecting : State
        object Idle : State

        data class Error(val ex: Throwable?, val socket: Socket?) : State

        companion object Factory {
            /**
             * Reads connected() at call time, so the same socket can map to Connected or
             * Disconnected depending on when it is mapped.
             */
            fun create(socket: Socket): State {
                if (socket.connected()) return Connected(socket)
                else return Disconnected(socket)
            }
        }
    }

    companion object {
        /**
         * Shares this flow in [scope] while the returned state has subscribers.
         * [timeout] ms after the last subscriber leaves, collection stops and the state falls back to [initial].
         */
        private fun <T> Flow<T>.stateIn(scope: CoroutineScope, initial: T, timeout: Long): StateFlow<T> {
            val state = MutableStateFlow(initial)
            scope.launch {
                // When the count drops to 0, the flow waits timeout ms. A new subscriber cancels
                // the wait through mapLatest, and distinctUntilChanged drops the repeated true, so
                // upstream keeps running. Example: the last subscriber leaves at 0 s and a new one
                // joins at 3 s, so nothing restarts; if nobody joins by 5 s, upstream is
                // cancelled.
                state.subscriptionCount
                    .mapLatest { count ->
                        if (count == 0) delay(timeout)
                        count > 0
                    }
                    .distinctUntilChanged()
                    .collectLatest { active ->
                        if (active) this@stateIn.collect(state)
                        // This is reached when upstream completes or when the block runs with
                        // active false; a cancelled collect skips it, and the next inactive block
                        // resets the state.
                        state.emit(initial)
                    }
            }
            return state.asStateFlow()
        }
    }

    /**
     * Carries the arguments of the socket event that caused the failure.
     */
    class OutputException(private val output: Array<Any?>) : IOException();
    /**
     * Keeps the token that IO.socket rejected, so the retry can log the underlying cause.
     */
    class TokenException(val token: String?, cause: Throwable?) : Exception(cause);
}
