/*
 * Treats each upstream value as an e-mail string and emits the result of the view model's
 * emailValidation.validate for it.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.FlowCollector

class ResultMappingEmitter(
    private val downstream: FlowCollector<Any?>,
    private val viewModel: SettingsViewModel2,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val email = value as String
        downstream.emit(viewModel.emailValidation.validate(email))
    }
}
