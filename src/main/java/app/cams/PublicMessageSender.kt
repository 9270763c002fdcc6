/*
 * Sends a public chat message and reports whether the server accepted it. The sender listens for
 * two server events, a public message error and a public message, then posts the text and returns
 * whichever result comes first. A five-second timeout covers the whole exchange. Blank input is
 * rejected before any request is made.
 */
package app.cams

import app.comments.UserRepository
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson
import pl.fenrira.core.utils.interfaces.responseParser

class PublicMessageSender(
    private val client: ExtendedFetcher,
    private val sessionRepository: UserRepository
) : TitleSearchLoader {
    private interface MessageSender {
        suspend fun send(message: String): Result<Unit>
    }

    private inner class ThrottledSender(private val delayMillis: Long) : MessageSender {
        // Sends the message and waits for either an error event or the echo of our own message.
        override suspend fun send(message: String): Result<Unit> {
            return try {
                // If neither event yields a result within delayMillis, withTimeout throws, and the
                // catch below turns that into a failed Result.
                withTimeout(delayMillis) {
                    channelFlow<Result<Unit>> {
                        launch {
                            // Error payloads that cannot be parsed map to null and are skipped, so
                            // only a readable error ends the send as a failure.
                            client.resolve("onPublicMessageError")
                                .mapNotNull(responseParser)
                                .map { json ->
                                    runCatching {
                                        json?.let { AppHelpers.gson.fromJson(it.toString(), CamsPayload.ErrorPayload::class.java) }
                                    }.getOrNull()
                                }
                                .collect { payload ->
                                    if (payload != null) {
                                        trySend(Result.failure(IllegalStateException(payload.message)))
                                    }
                                }
                        }
                        launch {
                            client.resolve("onPublicMessage")
                                .mapNotNull(responseParser)
                                .collect { json ->
                                    val msg = ChatMessage2.fromJson(json)
                                    val user = sessionRepository.userFlow.value
                                    // The send counts as delivered only when an echoed message has
                                    // the current user's login. Messages from other users are
                                    // ignored while waiting.
                                    if (msg.userLogin == user.login) {
                                        trySend(Result.success(Unit))
                                    }
                                }
                        }
                        // first() returns the earliest result from either listener and then
                        // cancels the flow, which also stops both listeners.
                        postJson(client, "camsSendPublicMessage") {
                            put("message", message)
                        }
                    }.first()
                }
            } catch (e: Exception) {
                // Timeouts and request or parsing errors come back as a failure and are not
                // rethrown.
                Result.failure(e)
            }
        }
    }

    private val throttledSender: MessageSender = ThrottledSender(5000)

    override suspend fun searchByTitle(chatId: Int, message: String): Result<Unit> {
        val trimmed = message.trim()
        // For example, "   " trims to an empty string and fails here without sending anything.
        if (trimmed.isEmpty()) return Result.failure(IllegalArgumentException("Message is empty"))
        return throttledSender.send(trimmed)
    }
}
