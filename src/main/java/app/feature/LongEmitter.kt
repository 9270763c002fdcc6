/*
 * Adapts a LiveDataScope into a Long flow collector, where each tick value is dropped and Unit is
 * emitted instead.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

class LongEmitter(
    private val emitter: LiveDataScope<Unit>,
) : FlowCollector<Long> {
    suspend fun emitTick(tick: Long) { emitter.emit(Unit) }

    override suspend fun emit(value: Long) {
        emitTick(value)
    }
}
