package chat

import app.gifts.Result
import app.message.Message

/** Queues outgoing chat messages and sends failed ones again. */
interface ConversationWriter {
    suspend fun sendMessage(message: Message): Result
    suspend fun retryMessage(userId: Int, datetime: Long)
}
