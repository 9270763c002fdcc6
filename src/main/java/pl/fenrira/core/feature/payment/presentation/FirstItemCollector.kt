/*
 * Forwards the first element of each emitted iterable to the wrapped collector, or null when the
 * iterable is empty.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector

class FirstItemCollector(val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collector.emit((value as Iterable<Any?>).firstOrNull())
    }
}
