package pl.fenrira.core.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.utils.interfaces.ExtendedFetcher

/**
 * Every job is launched in the service's lifecycleScope, so it is cancelled when the service's
 * lifecycle is destroyed.
 */
class ClientEventDispatcher @JvmOverloads constructor(
    private val client: ExtendedFetcher,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Main entrypoint for sending events to the [client].
     * [block] receives whether the call completed without timing out.
     */
    fun dispatchEvent(
        service: NodeService,
        event: String,
        input: Array<out Any?>,
        block: (Boolean) -> Unit,
    ) {
        service.lifecycleScope.launch(dispatcher) {
            try {
                client.fetchWithArgs(event, arrayOf(*input))
                block(true)
            } catch (e: TimeoutCancellationException) {
                block(false)
            }
        }
    }

    /**
     * [dispatchEvent] wrapper to dispatch just a single JSONObject.
     */
    fun dispatchJson(
        service: NodeService,
        event: String,
        input: JSONObject,
    ) = dispatchEvent(
        service = service,
        event = event,
        input = arrayOf(input),
        block = {}
    )

    /**
     * Collects the state of the [client] while [service] is at least started.
     */
    fun collectState(
        service: NodeService,
        block: (state: Boolean) -> Unit,
    ) {
        service.lifecycleScope.launch {
            service.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // launchIn(this) ties collection to the repeatOnLifecycle scope. It is cancelled
                // below STARTED and restarted on each new start, and block runs on the
                // lifecycleScope dispatcher.
                client.state.onEach { block(it) }
                    .launchIn(this)
            }
        }
    }

    /**
     * Collects the given [event] from the [client] while [service] is at least started.
     */
    fun collectEvents(
        service: NodeService,
        event: String,
        block: (Array<Any?>) -> Unit,
    ) {
        service.lifecycleScope.launch {
            service.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // onEach sits upstream of flowOn, so block runs on dispatcher rather than the main
                // thread.
                client.resolve(event).onEach { block(it) }
                    .flowOn(dispatcher)
                    .launchIn(this@repeatOnLifecycle)
            }
        }
    }

}
