/*
 * Collecting runs the upstream through an EmailEmitter, emitting one e-mail error message or null
 * per upstream state.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmailFlow(
    private val upstream: Flow<*>,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(EmailEmitter(collector))
    }
}
