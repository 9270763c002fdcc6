/*
 * Relays each change to every registered tracker and skips null entries. Adding a tracker that is
 * already present does nothing.
 */
package wk

import java.util.concurrent.CopyOnWriteArrayList

class TrackerRegistry : TrackerListener {

    private val trackers = CopyOnWriteArrayList<TrackerListener?>()

    override fun onChange(key: Any?, old: Any?, value: Any?) {
        // Iterates a snapshot, so trackers added or removed during dispatch don't affect this
        // round.
        ArrayList(trackers).forEach {
            it?.onChange(key, old, value)
        }
    }

    fun addTracker(tracker: TrackerListener) {
        if (trackers.contains(tracker)) return
        trackers.add(tracker)
    }

    fun removeTracker(victim: TrackerListener) {
        trackers.remove(victim)
    }
}
