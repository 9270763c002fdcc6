/*
 * Wraps a downstream collector so that each incoming string is replaced by its password validation
 * result before being passed on.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.FlowCollector

class MappingCollectorAlt(
    private val collector: FlowCollector<Result<*>>,
    private val viewModel: SettingsViewModel2
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collector.emit(viewModel.passwordValidation.validate(value))
    }
}
