/*
 * Suspends for delayMillis, then passes the stored id and text to the conversation's sendQueued.
 */
package app.feature

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedSendLambda(
    private val delayMillis: Long,
    private val conversation: ConversationViewModel2,
    private val id: Int,
    private val text: String,
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        delay(delayMillis)
        conversation.sendQueued(id, text)
    }
}
