/*
 * A cold flow that, on each collection, collects the upstream strings and passes each string's
 * login validation result downstream through MappingCollector.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappingFlow(
    private val upstream: Flow<String>,
    private val viewModel: SettingsViewModel2
) : Flow<Result<*>> {
    override suspend fun collect(collector: FlowCollector<Result<*>>) {
        upstream.collect(MappingCollector(collector, viewModel))
    }
}
