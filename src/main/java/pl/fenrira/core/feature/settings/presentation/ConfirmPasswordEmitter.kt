package pl.fenrira.core.feature.settings.presentation

import accountui.AccountSettingsUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits null only when neither list yields a message.
 */
class ConfirmPasswordEmitter(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val state = value as AccountSettingsUiState
        // Falls back to the e-mail errors when no password error carries a message.
        val message = state.passwordErrors
            ?.find { it.code == "confirm_password" }
            ?.message
            ?: state.emailErrors?.find { it.code == "confirm_password" }?.message
        downstream.emit(message)
    }
}
