package app.messaging.room

/**
 * The message status checks of MessageChecks.kt are extensions of this class's companion, so
 * callers write AccountDeleteOptViewModel.isNotAvailable(message).
 */
class AccountDeleteOptViewModel {
    companion object Action
}
