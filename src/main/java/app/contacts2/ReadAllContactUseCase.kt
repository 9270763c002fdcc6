package app.contacts2

/** Marks a contact's messages as read and lowers the session's unread counter to match. */
interface ReadAllContactUseCase {
    suspend fun execute(currentUserId: Int)
}
