/*
 * Collecting passes every upstream value through a ResultMappingEmitter tied to the given view
 * model and emits one validation result for each.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResultMappingFlow(
    private val upstream: Flow<*>,
    private val viewModel: SettingsViewModel2,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ResultMappingEmitter(collector, viewModel))
    }
}
