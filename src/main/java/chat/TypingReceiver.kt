/*
 * Broadcasts a local typing intent for the bundle's userId only while the app is in the
 * background. Otherwise the event is dropped without a retry.
 */
package chat

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.retry.RetryTask
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.services.NodeService

class TypingReceiver : RetryTask() {

    override fun execute(bundle: Bundle?) {
        if (bundle != null) {
            val userId = bundle.getInt("userId")
            if (NodeService.isAppInBackground()) {
                val broadcastIntent = Intent("pl.renlabex.app.pw.PW_IS_TYPING")
                broadcastIntent.putExtra("userId", userId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
            }
            // The lock is cleared whether or not the broadcast was sent, but not when the bundle
            // is null.
            SyncLocalBroadcastReceiver.clearRunningLock(TypingReceiver::class.java.name)
        }
    }

    companion object
}
