package pl.fenrira.core.models

/**
 * Save progress states, each with an int code; Failure also carries a message.
 */
sealed class SaveState(val state: Int) {
    object Unknown : SaveState(-1)
    object Created : SaveState(0)
    object InProgress : SaveState(1)
    object Success : SaveState(2)
    data class Failure(val message: String) : SaveState(-2)
}
