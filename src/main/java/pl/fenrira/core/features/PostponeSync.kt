/*
 * A singleton SyncLocalBroadcastReceiver that holds an atomic request counter, a map from integer
 * keys to pending Messages, and a HandlerThread created only on first access.
 */
package pl.fenrira.core.features

import android.os.HandlerThread
import android.os.Message
import java.util.concurrent.atomic.AtomicInteger

object PostponeSync : SyncLocalBroadcastReceiver() {

    @Volatile
    private var requestCounter = AtomicInteger()
    @Volatile
    private var pendingMessages = HashMap<Int, Message>()
    private val handlerThread by lazy {
        HandlerThread("FutureLocalBroadcastReceiver:Handler", /* priority = */ 10)
    }
}
