package messaging

import pl.fenrira.core.models.MessageData

/** Changes one stored chat message in place; false when no message of the user has that datetime. */
interface MessageStore {
    suspend fun updateMessage(userId: Int, datetime: Long, block: (MessageData) -> Unit): Boolean
}
