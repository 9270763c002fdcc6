package app.feature

import command.Command
import command.HiddenCommand

/**
 * Both commands default to HiddenCommand, so a freshly built state shows neither action.
 */
data class ProfileUiState(
    val isLoading: Boolean = false,
    val command1: Command = HiddenCommand,
    val command2: Command = HiddenCommand,
    val reactionData: List<Any> = emptyList(),
)
