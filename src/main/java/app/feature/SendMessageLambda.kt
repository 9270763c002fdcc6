/*
 * Builds a pending outgoing Message from MessageData and hands it to the conversation's messenger
 * through loadAsync. The datetime fills both time fields, and a null type becomes an empty string.
 */
package app.feature

import app.message.Message
import app.message.MessageDirection
import app.message.MessageState
import kotlinx.coroutines.CoroutineScope
import logging.Logger2
import pl.fenrira.core.models.MessageData

class SendMessageLambda(
    private val data: MessageData,
    private val conversation: ConversationViewModel2,
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        // Create outgoing message payload from the given data.
        val payload = Message(
            data.datetime,
            data.datetime,
            data.userId,
            0,
            null,
            null,
            MessageDirection.OUT,
            null,
            data.type ?: "",
            MessageState.Pending,
        )
        // The Boolean from loadAsync is read as a cancellation flag, and a true result only adds a
        // log line.
        val cancelled = conversation.messenger.loadAsync(payload)
        if (cancelled) {
            Logger2.log("Message[$data] canceled")
        }
    }
}
