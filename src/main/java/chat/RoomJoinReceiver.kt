/*
 * When the app is in the background, this broadcasts a local join-room intent carrying the
 * bundle's userId and clears this class's running lock. Otherwise it calls retry, and if that
 * returns false, onFailure clears the lock.
 */
package chat

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.retry.RetryTask
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.services.NodeService

class RoomJoinReceiver : RetryTask() {

    override fun execute(bundle: Bundle?) {
        if (bundle != null) {
            // getInt returns 0 when userId is absent from the bundle.
            val userId = bundle.getInt("userId")

            if (NodeService.isAppInBackground()) {
                val joinIntent = Intent("pl.renlabex.app.pw.PW_JOIN_ROOM")
                joinIntent.putExtra("userId", userId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(joinIntent)
                SyncLocalBroadcastReceiver.clearRunningLock(RoomJoinReceiver::class.java.name)
            } else {
                if (!retry(bundle)) {
                    onFailure(0, null)
                }
            }
        }
    }

    fun onFailure(statusCode: Int, statusMessage: String?) {
        SyncLocalBroadcastReceiver.clearRunningLock(RoomJoinReceiver::class.java.name)
    }

    companion object
}
