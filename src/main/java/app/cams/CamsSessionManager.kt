/*
 * Merges a cams room's server events into one Flow of CamsPayload values for a single roomId. The
 * channelFlow starts one child coroutine per event name. Each child parses that event's JSON into
 * a payload type and sends it downstream, or skips it when parsing fails. The join-room child also
 * stores the room's users, and a separate child stores the first welcome chat message. A last
 * child joins the room each time the connection state turns true and keeps a ping loop running
 * until the state turns false.
 */
package app.cams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import org.json.JSONObject
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.ChatMessageType
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.Serializer
import pl.fenrira.core.utils.enqueueBlock
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson
import pl.fenrira.core.utils.interfaces.postWithoutBody
import pl.fenrira.core.utils.interfaces.responseParser
import app.comments.LiveTipRepository
import app.comments.UserRepository

class CamsSessionManager(
    private val client: ExtendedFetcher,
    private val jsonConverter: Serializer,
    private val sessionRepository: UserRepository,
    private val camsRepository: LiveTipRepository,
) : PagedItemsProvider {

    override fun getPagedItems(roomId: Int, token: CancelController.CancelHandle): Flow<CamsPayload> {
        // Registers a block on the cancel handle, keyed by roomId, that posts camsLeaveRoom.
        // GlobalScope keeps that request from being cancelled together with the flow's own scope.
        token.enqueueBlock(roomId) {
            GlobalScope.launch {
                postWithoutBody(client, "camsLeaveRoom")
            }
        }
        return channelFlow {
            // Waits up to 10 s for the room's welcome message and stores it.
            launch {
                withTimeout(10000L) {
                    // dropWhile skips every message until the first WELCOME, and first() then
                    // stops collecting, so at most one welcome message is inserted.
                    client.resolve("onPublicMessage").mapNotNull(responseParser)
                        .map { ChatMessage2.fromJson(it) }
                        .dropWhile { it.type != ChatMessageType.WELCOME }.first()
                        .let { camsRepository.insertChatMessage(it) }
                }
            }

            launch {
                CamsPayload.JoinRoom::class.java.let { joinRoomClass ->
                    client.resolve("onJoinRoom").mapNotNull(responseParser).collect {
                        // A Gson failure or a null result skips this event, so nothing is stored
                        // or sent for it.
                        val joinRoom = runCatching { AppHelpers.gson.fromJson(it.toString(), joinRoomClass) }
                            .getOrNull() ?: return@collect
                        // parseUsers hands the lambda each user's JSON string, and the lambda
                        // drops entries whose id is 0.
                        val list = parseUsers(it) { value ->
                            val camsViewData = jsonConverter.deserialize<CamsViewData>(value, CamsViewData::class.java)
                            if (camsViewData.id == 0) null
                            else camsViewData
                        }
                        // The users are inserted before the JoinRoom payload is sent, in that
                        // order.
                        camsRepository.insertCamsDataArray(list.toTypedArray())
                        // trySend does not suspend and its result is ignored, so a payload the
                        // channel cannot accept at that moment is not delivered.
                        trySend(joinRoom)
                    }
                }
            }

            launch {
                CamsPayload.JoinRoomError::class.java.let { joinErrorClass ->
                    client.resolve("onJoinRoomErrorObject").mapNotNull(responseParser).collect {
                        val joinError = runCatching { AppHelpers.gson.fromJson(it.toString(), joinErrorClass) }
                        trySend(joinError.getOrNull() ?: return@collect)
                    }
                }
            }

            launch {
                CamsPayload.LeaveRoom::class.java.let { leaveRoomClass ->
                    client.resolve("onLeaveRoom").mapNotNull(responseParser).collect {
                        val leaveRoom = runCatching { AppHelpers.gson.fromJson(it.toString(), leaveRoomClass) }
                        trySend(leaveRoom.getOrNull() ?: return@collect)
                    }
                }
            }

            launch {
                CamsPayload.StartStream::class.java.let { startStream ->
                    client.resolve("onStartStream").mapNotNull(responseParser).collect {
                        val streamStarted = runCatching { AppHelpers.gson.fromJson(it.toString(), startStream) }
                        trySend(streamStarted.getOrNull() ?: return@collect)
                    }
                }
            }

            launch {
                // The event body is never read: every onStopStream event sends the single
                // StopStream object.
                client.resolve("onStopStream").collect { trySend(CamsPayload.StopStream) }
            }

            launch {
                CamsPayload.BanUser::class.java.let { banUserObject ->
                    client.resolve("onUserBanned").mapNotNull(responseParser).mapNotNull {
                        runCatching {
                            AppHelpers.gson.fromJson(it.toString(), banUserObject)
                        }.getOrNull()
                    }.collect { trySend(it) }
                }
            }

            launch {
                // A leave request is posted and 1000 ms pass before the connection state is
                // watched and the first join is sent.
                postWithoutBody(client, "camsLeaveRoom")
                delay(1000L)

                var pingTask: Job? = null
                // collectLatest cancels the block still running for an older state value when a
                // new value arrives. false cancels the ping loop and emits LeaveRoom. true sends a
                // join.
                client.state.collectLatest {
                    if (!it) {
                        pingTask?.cancel()
                        pingTask = null
                        trySend(CamsPayload.LeaveRoom())
                        return@collectLatest
                    }
                    // When token.cancel() returns true, no join or ping is started for this state
                    // value.
                    if (token.cancel()) return@collectLatest
                    postJson(client, "camsJoinRoom") {
                        put("roomId", roomId)
                        put("type", 0)
                        put("platform", "android")
                        put("sessionId", sessionRepository.userFlow.value.sid)
                    }
                    // The ping job is launched in the enclosing launch's scope, not in the
                    // collectLatest block. Because of this it keeps running after the block
                    // returns, until a false state cancels it.
                    pingTask = launchPingLoop(token, 30000L)
                }
            }
        }
    }

    private fun CoroutineScope.launchPingLoop(token: CancelController.CancelHandle, interval: Long) =
        launch { while (isActive && !token.cancel()) postWithoutBody(client, "camsPing").also { delay(interval) } }

    companion object {
        /**
         * Expects jsonUsersArray to be an object whose values are user JSON. For example, {"a":{id
         * 5},"b":{id 0}} yields one entry under the id-0 filter above. A missing key or a
         * non-object value yields an empty list.
         */
        private fun parseUsers(json: JSONObject, parse: (String) -> CamsViewData?): List<CamsViewData> {
            val users = mutableListOf<CamsViewData>()

            if (json.has("jsonUsersArray")) {
                val usersArray = json.optJSONObject("jsonUsersArray")
                if (usersArray != null) {
                    val it = usersArray.keys()
                    while (it.hasNext()) {
                        parse(usersArray.optString(it.next()))?.also { users.add(it) }
                    }
                }
            }
            return users
        }
    }
}
