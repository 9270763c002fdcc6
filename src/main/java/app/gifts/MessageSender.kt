/*
 * Sends a chat message through a socket fetcher and suspends until the server reports how the send
 * went. sendMessage builds a callback flow that listens for "sent" and "sendError" events, keeps
 * only the events whose temp_id matches the message's id, and posts the message on "pw". The first
 * matching event becomes the result, and a ten-second timeout becomes a failure.
 */
package app.gifts

import app.timeutil.TimeConverter
import app.message.Message
import app.gifts.Result.Failed
import app.gifts.Result.Successful
import tf.SendErrorException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson
import pl.fenrira.core.utils.interfaces.responseParser

class MessageSender(private val socketClient: ExtendedFetcher) : ChatMessageSender {

    override suspend fun sendMessage(message: Message): Result {
        val resultFlow = callbackFlow<Result> {
            with(message) {
                val tempId = id

                // Both listeners run as children of the flow's producer scope, so they are
                // cancelled when first() stops collecting.
                launch {
                    socketClient.resolve("sent")
                        .mapNotNull(responseParser)
                        .onEach {
                            val messageBody = it.getString("message")
                            val originalId = it.getLong("id")

                            try {
                                val receivedTempId = it.getLong("temp_id")
                                // Replies for other messages are skipped; for message id 42, an
                                // event with temp_id 41 is ignored.
                                if (receivedTempId == tempId)
                                    // The server id goes through TimeConverter.convert and is
                                    // returned with the echoed body.
                                    trySend(Successful(TimeConverter.convert(originalId), messageBody))
                            } catch (e: Exception) {
                                // events without a readable temp_id are ignored
                            }
                        }
                        .launchIn(this)
                }
                launch {
                    socketClient.resolve("sendError")
                        .mapNotNull(responseParser)
                        .onEach {
                            try {
                                val receivedTempId = it.getLong("temp_id")
                                // errorCode falls back to 0 when it is absent, while a missing
                                // reason throws and drops the event.
                                val error = it.optInt("errorCode", 0)
                                val message = it.getString("reason")

                                // As with "sent", a "sendError" event without a readable temp_id
                                // or reason is ignored.
                                if (tempId == receivedTempId) {
                                    trySend(Failed(SendErrorException(message, error)))
                                }
                            } catch (e: Exception) {
                                // events without a readable temp_id or reason are ignored
                            }
                        }
                        .launchIn(this)
                }
                // The payload carries tempId so that both listeners can match the server's reply
                // to this message.
                postJson(socketClient, "pw") {
                    put("temp_id", tempId)
                    put("from", senderId)
                    put("to", receiverId)
                    put("message", body)
                    put("ulogin", senderLogin)
                    put("uavatar", avatar)
                    put("mediaMessage", false)
                    put("sendAttempt", sentAttempt)
                }
            }
            // Keeps the producer open until the collector cancels it after receiving the first
            // result.
            awaitClose()
        }

        return try {
            withTimeout(10_000) {
                resultFlow.first()
            }
        } catch (e: TimeoutCancellationException) {
            // Only a timeout is turned into Failed; any other exception propagates to the caller.
            Failed(e)
        }
    }

}
