/*
 * Sealed event types for the settings screen: results with a prompt flag or optional error, a text
 * message, and actions that also name the Account or Messages section they concern.
 */
package pl.fenrira.core.feature.settings.presentation

import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface SettingsEvent {

    sealed interface Result : SettingsEvent {
        data class ExecuteResult(val prompt: Boolean) : Result
        /**
         * The error defaults to null when none is given.
         */
        data class CompletedResult(val error: Throwable? = null) : Result
    }

    class MessageEvent(val message: TextProvider) : SettingsEvent

    sealed class Action : SettingsEvent {

        abstract val what: SettingsSection

        data class ExecuteAction(val prompt: Boolean, override val what: SettingsSection) : Action()
        data class CompletedAction(val error: Throwable?, override val what: SettingsSection) : Action()

        enum class SettingsSection { Account, Messages }
    }
}
