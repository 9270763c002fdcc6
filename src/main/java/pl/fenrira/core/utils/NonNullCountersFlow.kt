/*
 * Wraps a flow of nullable counters and passes on only the non-null values, so a null emission is
 * simply skipped.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.Counters

class NonNullCountersFlow(val source: Flow<Counters?>) : Flow<Counters> {
    override suspend fun collect(collector: FlowCollector<Counters>) {
        source.collect { counters -> if (counters != null) collector.emit(counters) }
    }
}
