package app.gifts

import app.message.Message

/** Takes in a chat message that arrived for a user; true when it was stored and delivered. */
interface CoreService {
    suspend fun receiveMessage(userId: Int, message: Message): Boolean
}
