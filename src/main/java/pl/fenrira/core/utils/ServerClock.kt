package pl.fenrira.core.utils

import android.os.SystemClock
import pl.fenrira.core.utils.interfaces.TimeProvider

/**
 * Reports the time as the server sees it, measured from the device's monotonic clock.
 */
object ServerClock : TimeProvider {

    // Difference between server time and the device's monotonic clock
    private var serverOffset: Long = 0
    private var synced = false

    fun setServerTime(serverTime: Long) {
        synchronized(this) {
            // elapsedRealtime is not affected by changes to the device clock; for example, server
            // time 1000000 at elapsed 400 gives an offset of 999600.
            serverOffset = serverTime - SystemClock.elapsedRealtime()
            synced = true
        }
    }

    override fun now(): Long {
        synchronized(this) {
            // Until the first server sync, the device wall clock is used instead.
            return if (!synced) System.currentTimeMillis() else serverOffset + SystemClock.elapsedRealtime()
        }
    }
}
