package chat

import app.message.Message

/** Tells the server that an incoming (disappearing) message was seen. */
interface ConversationNotifier {
    fun consumeMessage(message: Message)
}
