package app.gifts

import app.message.Message

/** Sends one chat message to the server. */
interface ChatMessageSender {
    suspend fun sendMessage(message: Message): Result
}
