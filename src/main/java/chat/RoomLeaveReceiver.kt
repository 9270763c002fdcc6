/*
 * Works like the join task but sends a disconnect-room intent. In the background it broadcasts the
 * userId and clears its running lock; otherwise it calls retry.
 */
package chat

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.retry.RetryTask
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.services.NodeService

class RoomLeaveReceiver : RetryTask() {

    override fun execute(bundle: Bundle?) {
        if (bundle != null) {
            // A missing userId reads as 0.
            val userId = bundle.getInt("userId")
            if (NodeService.isAppInBackground()) {
                val disconnectIntent = Intent("pl.renlabex.app.pw.PW_DISCONNECT_ROOM")
                disconnectIntent.putExtra("userId", userId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(disconnectIntent)
                SyncLocalBroadcastReceiver.clearRunningLock(RoomLeaveReceiver::class.java.name)
            } else {
                // onFailure has an empty body, so when retry returns false no lock is cleared
                // here.
                if (!retry(bundle)) {
                    onFailure(0, null)
                }
            }
        }
    }

    fun onFailure(statusCode: Int, statusMessage: String?) {
    }

    companion object
}
