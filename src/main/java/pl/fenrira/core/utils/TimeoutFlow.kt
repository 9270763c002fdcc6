package pl.fenrira.core.utils

import kotlinx.coroutines.flow.*
import kotlinx.coroutines.cancel
import kotlinx.coroutines.async

// The first upstream value cancels the timer; if the timer fires first, onTimeout() is emitted
// and, when restartable is set, the whole collection is cancelled.
internal class TimeoutFlow(
    val timeoutMs: Long,
    val restartable: Boolean,
    private val flow: Flow<Any?>,
    private val onTimeout: () -> Any?
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        channelFlow {
            val timeoutJob =
                async {
                    // Each collection starts its own timer.
                    kotlinx.coroutines.delay(timeoutMs)
                    // onTimeout() goes through the channel, so the collector gets it on its own
                    // coroutine, in turn with the upstream values.
                    send(onTimeout())
                    if (restartable) {
                        // Cancelling the scope ends the whole collect call, including the upstream
                        // flow.
                        this@channelFlow.cancel()
                    }
                }
            // Every upstream value cancels the timer; after the first, the cancel has no further
            // effect.
            flow
                .onEach { timeoutJob.cancel() }
                .collect { send(it) }
        }.buffer(0).collect(collector)

    }
}
