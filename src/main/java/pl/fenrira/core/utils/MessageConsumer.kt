/*
 * Handles consumption of disappearing media messages. consume picks out inbound sound, video and
 * image messages, loads their stored data and asks the API to consume them by metadata id. When
 * the API answers, the returned status is queued and written back into the stored message's
 * metadata. A single coroutine drains that queue in order, and the draining flag keeps a second
 * drain from starting while one runs.
 */
package pl.fenrira.core.utils

import app.message.Message
import app.message.MessageDirection
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import messaging.MessageStore
import messaging.RoomMessageConsumer
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.sync.responses.ConsumeMessageApiResponse
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MessageConsumer(private val scope: CoroutineScope, private val api: ApiService, private val messageUpdater: MessageStore) :
    RoomMessageConsumer {

    // Consume results waiting to be written to their messages, applied one at a time.
    private val pending = ArrayDeque<Pending>()

    /**
     * Set while a drain coroutine owns the queue, and cleared when the queue empties or the
     * coroutine ends abnormally.
     */
    private val draining = AtomicBoolean(false)

    private fun enqueueAndDrain(pendingMessage: Pending) {
        synchronized(pending) { pending.add(pendingMessage) }
        // getAndSet lets only the caller that flips the flag from false launch a drain. A running
        // drain picks up the item just added.
        if (draining.getAndSet(true)) return
        // If this coroutine fails or is cancelled, the completion handler resets the flag. Items
        // still queued then wait until the next enqueue starts a new drain.
        scope.launch {
            while (true) {
                // The loop ends when the queue is empty. The flag is cleared under the same lock,
                // so the next enqueue starts a new drain.
                val next = synchronized(pending) {
                    pending.removeFirstOrNull().also { if (it == null) draining.set(false) }
                } ?: return@launch
                val message = next.message
                // The stored message is found by receiver id and timestamp, and SetStatusAction
                // writes the status into it.
                messageUpdater.updateMessage(message.receiverId, message.timestamp, SetStatusAction(next.status))
            }
        }.invokeOnCompletion { cause ->
            if (cause != null) draining.set(false)
        }
    }

    override fun consume(message: Message) {
        timber.log.Timber.tag("pwConsume").e("try consume: $message")
        if (MessageFilter.isInbound(message) && MessageFilter.isMediaType(message)) {
            // The NonCancellable context detaches this job from the scope's Job, so cancelling the
            // scope does not stop the lookup.
            scope.launch(NonCancellable) {
                messageUpdater.updateMessage(message.receiverId, message.timestamp, ConsumeMessageAction(message))
            }
        }
    }

    /**
     * Passed to updateMessage as a callback that receives the stored MessageData for this message.
     */
    private inner class ConsumeMessageAction(private val message: Message) : (MessageData) -> Unit {
        override fun invoke(setMessage: MessageData) {
            sendConsumeRequest(setMessage)
        }

        private fun sendConsumeRequest(setMessage: MessageData) {
            val metadata = setMessage.metadata
            // No request is made when metadata is missing or its id is 0.
            if (metadata != null && metadata.id != 0) {
                timber.log.Timber.tag("pwConsume").e("consume now: $message")
                // Retrofit runs the call asynchronously and reports back through ConsumeCallback.
                api.consumeDisappearingMessage(metadata.id.toLong()).enqueue(ConsumeCallback(message))
            }
        }

        private inner class ConsumeCallback(private val message: Message) : Callback<ConsumeMessageApiResponse> {
            override fun onFailure(call: Call<ConsumeMessageApiResponse>, t: Throwable) {
                // A failed request is only logged, so the stored status stays unchanged and
                // nothing is retried.
                timber.log.Timber.tag("pwConsume").e(t)
            }

            override fun onResponse(call: Call<ConsumeMessageApiResponse>, response: Response<ConsumeMessageApiResponse>) {
                timber.log.Timber.tag("pwConsume").e("consumed: $message")
                // The status is null when the body, result or status is missing, and a null status
                // is still queued and written.
                val status = response.body()?.result?.status

                enqueueAndDrain(Pending(message, status))
            }
        }
    }

    private class SetStatusAction(private val status: String?) : (MessageData) -> Unit {
        override fun invoke(setMessage: MessageData) {
            applyStatus(setMessage)
        }

        private fun applyStatus(setMessage: MessageData) {
            val metadata = setMessage.metadata
            // copy replaces only the status. Metadata that is null stays null.
            setMessage.metadata = metadata?.copy(status = status)
        }
    }

    private data class Pending(val message: Message, val status: String?)

    companion object MessageFilter {
        private fun isInbound(message: Message): Boolean {
            return message.direction == MessageDirection.IN
        }

        private fun isMediaType(message: Message): Boolean {
            // The type must exactly equal one of these three strings.
            return message.type in listOf("sound", "video", "image")
        }
    }
}
