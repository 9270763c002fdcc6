package chat

import app.analytics.Fetcher
import app.analytics.Worker
import app.feature.FeatureResult
import pl.fenrira.core.extensions.resume
import pl.fenrira.core.utils.interfaces.ApiService

/**
 * The public chat screen's helper: hands each joined room to the controller (the chat time
 * measurement) and reports a room to the API (store the room, then fetch with the reason).
 */
class ChatManager(private val apiService: ApiService, val controller: Worker) : Fetcher {

    private var reportedRoom: String? = null

    fun setCurrentRoom(roomName: String) {
        controller.handle(roomName)
    }

    override fun store(room: String) {
        reportedRoom = room
    }

    override suspend fun fetch(reason: String): Result<Unit> =
        when (val result = apiService.resume { reportChat(reportedRoom, reason) }) {
            is FeatureResult.Error -> Result.failure(result.error)
            else -> Result.success(Unit)
        }
}
