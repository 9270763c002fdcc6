package app.messaging.room

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.utils.CancelController.CancelHandle

/** Joins the private-message room of a user until the handle is cancelled; emits whether the other side is in. */
interface RoomJoinSource {
    fun startRoomSession(uid: Int, token: CancelHandle): Flow<Boolean>
}
