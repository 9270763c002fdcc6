/*
 * Collecting runs the upstream through an OldPasswordEmitter, emitting one old-password message or
 * null per upstream state.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OldPasswordFlow(
    private val upstream: Flow<*>,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(OldPasswordEmitter(collector))
    }
}
