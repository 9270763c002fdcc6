/*
 * Tracks one registration flow at a time as analytics events: an open starts a session under a
 * fresh random id, each distinct step view is reported once per session, and a close ends the
 * session with its outcome. Steps or closes with no open session are dropped, and errors go to the
 * error reporter.
 */
package app.verify

import android.util.ArrayMap
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.analytics.EventTracker
import logging.Logger2
import java.util.UUID

class RegisterAnalytics(private val tracker: EventTracker) : FragmentDependency {

    private val sessions = ArrayMap<String, List<String>>()
    private var currentRegisterId: String = ""

    init {
        Logger2.d("onRegisterTrackerCreated")
    }

    override fun info(type: String) {
        val registerId = UUID.randomUUID().toString()
        // Opening again moves the current id on; the older session stays in the map but is no
        // longer reached.
        currentRegisterId = registerId
        sessions[registerId] = ArrayList()
        tracker.track(RegisterEvent("open", "register_with_$type", type))
    }

    override fun infoLong(name: String, value: Long) {
        val views = sessions[currentRegisterId] ?: return
        if (name in views) return

        // A new list replaces the old one, so the stored list is never changed in place.
        sessions[currentRegisterId] = buildList {
            addAll(views)
            add(name)
        }
        tracker.track(RegisterEvent("step", "view", name, value))
    }

    override fun infoBoolean(type: String, success: Boolean) {
        // Removing first means a second close for the same session sends nothing.
        if (sessions.remove(currentRegisterId) == null) return

        tracker.track(RegisterEvent("closed", "register_with_$type", type, success))

        // A success event is sent in addition to the closed event, e.g. success = true gives two events.
        if (success) {
            tracker.track(RegisterEvent("success", "register_with_$type", type))
        }
    }

    override fun error(message: String, e: Throwable?) {
        ErrorReporter.logException(RegisterException(message, e))
    }

    private data class RegisterEvent(
        private val category: String,
        override val action: String,
        override val label: String?,
        override val value: Any? = null
    ) : EventTracker.Event2 {

        override val name: String = "register_$category"
    }

    private class RegisterException(
        message: String,
        e: Throwable?
    ) : IllegalStateException(message, e)
}
