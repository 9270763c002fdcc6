package account

/** Removes every conversation of the signed-in user and clears the cached comments. */
interface DeleteAllMessagesUseCase {
    suspend fun execute(): Result<Unit>
}
