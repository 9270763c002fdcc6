/*
 * Network callback that turns availability and loss events into connectivity changes. It tells the
 * listener only when the state flips from the last one recorded, starting with the value given to
 * the constructor.
 */
package pl.fenrira.core.utils.interfaces

import android.net.ConnectivityManager
import android.net.Network

internal class NetworkStateCallback(
    private val callback: ConnectivityObserver.ConnectivityListener,
    connected: Boolean
) : ConnectivityManager.NetworkCallback() {

    private var lastState: Boolean? = null

    init {
        lastState = connected
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (lastState == null) {
            // ignore
        } else if (lastState != true) {
            callback.onConnectivityChanged(true)
        }

        lastState = true
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (lastState == null) {
            // ignore
        } else if (lastState != false) {
            callback.onConnectivityChanged(false)
        }

        lastState = false
    }

    /**
     * Unavailability counts as disconnected, like onLost, so a loss followed by unavailability is
     * reported once.
     */
    override fun onUnavailable() {
        super.onUnavailable()
        if (lastState == null) {
            // ignore
        } else if (lastState != false) {
            callback.onConnectivityChanged(false)
        }

        lastState = false
    }
}
