package pl.fenrira.core.features.cams

import android.os.Bundle
import app.retry.RetryTask

/**
 * Leaves the cams room joined by CamsJoinRoomFeature (AbstractCamActivity, through the sync
 * broadcast, when the room service is not bound): the server is told (camsLeaveRoom).
 */
class CamsLeaveRoomFeature : RetryTask() {
    override fun execute(data: Bundle) = CamsJoinRoomFeature.leave()
}
