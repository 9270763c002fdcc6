/*
 * Sends a gift request over a socket and turns the server's reply into a Result. A callback flow
 * starts listeners for a success event and an error event, each in its own coroutine, then posts
 * the request with the current user's login and session id. Whichever listener emits first
 * completes the call.
 */
package app.gifts

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.Logger2
import messaging.MessagingSource
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser
import pl.fenrira.core.utils.interfaces.postJson
import pl.fenrira.core.utils.interfaces.responseParser

class GiftService(private val socketClient: ExtendedFetcher, private val sessionClient: SessionRepository): MessagingSource {

    override suspend fun sendGift(uid: Int, giftId: Int, extra: String): Result {
        val flow = callbackFlow {
            val user = sessionClient.currentUser {
                true
            }

            launch {
                socketClient.resolve("onSendGift")
                    .mapNotNull(responseParser)
                    .collect {
                        Logger2.log("onSendGift: $it")
                        // Success events without a giftId field are skipped.
                        if (!it.has("giftId"))
                            return@collect

                        // Only a reply for the requested gift counts, so confirmations for other
                        // gifts are ignored; giftId 7 yields the key "gift:7".
                        if (giftId == it.getInt("giftId")) trySend(Result.Successful(0L, "gift:$giftId"))
                    }
            }

            launch {
                socketClient.resolve("onSendGiftError")
                    .mapNotNull(responseParser)
                    .collect {
                        Logger2.log("onSendGiftError: $it")
                        // Any error payload fails the call, whatever gift it concerns.
                        if (it.has("error")) trySend(Result.Failed(null))
                    }
            }

            postJson(socketClient, "camsSendGift") {
                put("giftId", giftId)
                put("uid", uid)
                put("login", user.login)
                put("sessionId", user.sid)
            }

            // Keeps the listeners alive until first() receives a value and cancels the flow.
            awaitClose()
        }

        // The first socket response decides the result; no answer within 10 s counts as a failure.
        return try {
            withTimeout(10000) {
                flow.first()
            }
        } catch (e: TimeoutCancellationException) {
            Result.Failed(e)
        }
    }
}
