/*
 * Turns raw is_typing socket events into a flow of timestamps for one user. typingFor caches the
 * flow for the most recently requested user and builds a new one when the user changes. Each
 * collection subscribes to the socket source again. Every event is read as a JSON object and
 * becomes the current time only when it is sent to the signed-in user by the watched user.
 */
package app.messaging.room

import kotlin.Pair
import kotlin.to
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser

class TypingIndicatorSource(
    private val sessionClient: SessionRepository,
    private val socketClient: ExtendedFetcher
) : TypingSource {
    /**
     * Holds one user's flow at a time, so switching users replaces it.
     */
    private var cachedPair: Pair<Int, Flow<Long?>>? = null

    override fun typingFor(userId: Int): Flow<Long?> {
        val cachedPair = this.cachedPair
        // Asking for user 5 twice returns the same flow object, but asking for 7 and then 5 builds
        // two new ones.
        val pair = if (cachedPair != null && cachedPair.first == userId) {
            cachedPair
        } else {
            (userId to createTypingFlow(userId)).also {
                this.cachedPair = it
            }
        }
        return pair.second
    }

    // Emits the current time whenever the given user is typing to the signed-in user.
    private fun createTypingFlow(userId: Int): Flow<Long?> {
        val source = socketClient.resolve("is_typing")
        return object : Flow<Long?> {
            override suspend fun collect(collector: FlowCollector<Long?>) {
                source.collect(
                    object : FlowCollector<Array<Any?>> {
                        override suspend fun emit(value: Array<Any?>) {
                            // A missing or non-JSON first element, or anything thrown while
                            // reading the session, counts as no event.
                            val persisted = try {
                                val json = value[0] as JSONObject
                                val toUserId: Int = json.optInt("uidto")
                                val fromUserId: Int = json.optInt("uid")
                                val currentUser = sessionClient.currentUser { true }
                                if (toUserId == currentUser.id && fromUserId == userId) System.currentTimeMillis() else null
                            } catch (e: Exception) {
                                null
                            }
                            // Events from other conversations are dropped, so the flow emits
                            // nothing for them rather than null.
                            if (persisted != null) {
                                collector.emit(persisted)
                            }
                        }
                    }
                )
            }
        }
    }
}
