/*
 * Collecting re-collects the upstream through a ConfirmPasswordEmitter, emitting one
 * confirm-password message or null per upstream state.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConfirmPasswordFlow(
    private val upstream: Flow<*>,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ConfirmPasswordEmitter(collector))
    }
}
