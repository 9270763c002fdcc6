/*
 * Maps each settings UI state to the message of its first e-mail error coded "confirm_email", else
 * null.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.AccountSettingsUiState
import kotlinx.coroutines.flow.FlowCollector

class ConfirmEmailEmitter(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any non-state value throws ClassCastException.
        val state = value as AccountSettingsUiState
        downstream.emit(
            state.emailErrors?.find { it.code == "confirm_email" }?.message
        )
    }
}
