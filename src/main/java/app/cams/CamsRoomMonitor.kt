/*
 * Streams the stored viewer list for a cams room and keeps that store in step with join and leave
 * events from the fetcher. Before collection starts, stored viewers and chat messages are cleared.
 * Then two child coroutines write events into the repository, and each DAO emission is passed
 * downstream.
 */
package app.cams

import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.utils.Serializer
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.responseParser
import app.comments.LiveTipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CamsRoomMonitor(
    private val client: ExtendedFetcher,
    private val jsonConverter: Serializer,
    private val camsRepository: LiveTipRepository,
): FriendsCountProvider {
    override fun getFriendsCount(roomId: Int) = channelFlow {
        launch {
            // Each join payload the parser turns into JSON is deserialized into CamsViewData and
            // inserted; payloads parsed to null are dropped.
            client.resolve("onUserJoinRoom").mapNotNull(responseParser).collect {
                camsRepository.insertCamsData(jsonConverter.deserialize<CamsViewData>(it.toString(), CamsViewData::class.java))
            }
        }
        launch {
            client.resolve("onUserLeaveRoom").mapNotNull(responseParser).collect { response ->
                val userId = response.optInt("id", 0)
                val reason = response.optInt("reason", 0)

                // An id of 0, missing or sent, skips the whole event.
                if(userId == 0) return@collect

                // Minimal entry carrying only the user's id
                camsRepository.updateCamsData(CamsViewData(userId, "", null, gender = "", isOnline = false))

                // A reason of 0 means the user is only marked offline and keeps their ranking
                // item.
                if(reason == 0) return@collect
                // The ranking item is removed only for the four moderator, streamer or blacklist
                // reasons listed below.
                if(!kickReasons.contains(LiveDisconnectReason.parse(reason))) return@collect

                camsRepository.removeRankingItem(userId)
            }
        }
        // This collect keeps the flow open until the downstream cancels; trySend drops a list
        // instead of suspending when the buffer is full.
        camsRepository.camsDao.observeAll().collect {
            trySend(it)
        }
    }.onStart {
        // Runs the clear on the main dispatcher and waits for it to finish before the listeners
        // start. The previous room's comments go with its viewers.
        withContext(Dispatchers.Main) {
            camsRepository.clearCamsData()
            camsRepository.clearChatMessages()
        }
    }

    companion object {
        /**
         * Leave reasons that also remove the user's ranking item.
         */
        private val kickReasons = listOf(
            LiveDisconnectReason.BANNED_BY_MODERATOR,
            LiveDisconnectReason.KICKED_BY_MODERATOR,
            LiveDisconnectReason.KICKED_BY_STREAMER,
            LiveDisconnectReason.BLACKLISTED
        )
    }
}
