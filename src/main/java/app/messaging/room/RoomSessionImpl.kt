/*
 * Runs a room session with one uid as a flow. Each collection posts join_room, then emits true for
 * a join_room event naming that uid and false for a disconnect_room event naming it. Ending the
 * collection, and the block registered on the cancel handle, post disconnect_room from appScope. A
 * shared mutex makes the join and disconnect posts go out one at a time.
 */
package app.messaging.room

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import pl.fenrira.core.utils.CancelController.CancelHandle
import pl.fenrira.core.utils.enqueueBlock
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson

class RoomSessionImpl(
    private val client: ExtendedFetcher,
    private val appScope: CoroutineScope,
) : RoomJoinSource {

    private val mutex = Mutex()

    override fun startRoomSession(
        uid: Int,
        token: CancelHandle,
    ): Flow<Boolean> {
        token.enqueueBlock(uid) {
            // Launching with NonCancellable detaches this coroutine from appScope's job, so
            // cancelling that scope does not cancel the disconnect post.
            appScope.launch(NonCancellable) {
                mutex.withLock {
                    postJson(client, "disconnect_room") {
                        put("to", uid)
                    }
                }
            }
        }
        return channelFlow {
            launch {
                client.resolve("join_room").collect { (value) ->
                    try {
                        // A payload that is not a JSONObject throws here and is swallowed by the
                        // catch. optInt gives 0 when uid is absent, so such an event only matches
                        // uid 0.
                        val calleeUid = (value as JSONObject).optInt("uid")
                        if (calleeUid == uid) {
                            trySend(true)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
            launch {
                client.resolve("disconnect_room").collect { (value) ->
                    try {
                        // Disconnect events name the target in uidto, not uid.
                        val calleeUid = (value as JSONObject).optInt("uidto")
                        if (calleeUid == uid) {
                            trySend(false)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
            mutex.withLock {
                postJson(client, "join_room") {
                    put("to", uid)
                }
            }
            // Runs when the collector cancels or finishes. Until then the flow stays open.
            awaitClose {
                appScope.launch(NonCancellable) {
                    mutex.withLock {
                        postJson(client, "disconnect_room") {
                            put("to", uid)
                        }
                    }
                }
            }
        }
    }
}
