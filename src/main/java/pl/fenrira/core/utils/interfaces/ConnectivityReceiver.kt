/*
 * Broadcast receiver that reads the active network on each broadcast and tells the listener only
 * when the connected flag differs from the last one seen, starting from the state passed to the
 * constructor.
 */
package pl.fenrira.core.utils.interfaces

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

internal class ConnectivityReceiver(
    private val callback: ConnectivityObserver.ConnectivityListener,
    connected: Boolean
) : BroadcastReceiver() {

    private var lastState: Boolean? = null

    init {
        lastState = connected
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Having no active network counts as disconnected.
        val connected = info?.isConnected ?: false

        if (lastState == null) {
            // ignore
        } else if (lastState != connected) {
            callback.onConnectivityChanged(connected)
        }

        lastState = connected
    }
}
