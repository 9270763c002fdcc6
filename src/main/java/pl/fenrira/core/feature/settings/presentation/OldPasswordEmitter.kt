/*
 * Maps each settings UI state to its first "old_password" password error message, or null when
 * passwordErrors is null or has no match.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.AccountSettingsUiState
import kotlinx.coroutines.flow.FlowCollector

class OldPasswordEmitter(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val state = value as AccountSettingsUiState
        val message = state.passwordErrors
            ?.find { it.code == "old_password" }
            ?.message
        downstream.emit(message)
    }
}
