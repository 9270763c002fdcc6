/*
 * Collecting hands each upstream value to a MappingMixin that is built from the downstream
 * collector and the given view model.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsFlowWrapper(
    private val upstream: Flow<*>,
    private val viewModel: SettingsViewModel2,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(MappingMixin(collector, viewModel))
    }
}
