/*
 * Turns connectivity callbacks into channel sends: Sentinel.Empty when connected, Sentinel.Absent
 * when not. trySend never suspends; a failed send is ignored.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.channels.ProducerScope
import pl.fenrira.core.utils.interfaces.ConnectivityObserver

class StatusCallback(
    private val producer: ProducerScope<Sentinel>
) : ConnectivityObserver.ConnectivityListener {
    override fun onConnectivityChanged(connected: Boolean) {
        if (connected) producer.trySend(Sentinel.Empty)
        else producer.trySend(Sentinel.Absent)
    }
}
