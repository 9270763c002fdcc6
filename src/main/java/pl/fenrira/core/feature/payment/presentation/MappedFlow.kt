/*
 * Wraps a flow so that each emitted iterable becomes its first element, or null when empty,
 * through FirstItemCollector.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) =
        flow.collect(FirstItemCollector(collector))
}
