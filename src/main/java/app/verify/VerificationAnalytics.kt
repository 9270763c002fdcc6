/*
 * Maps verification flow callbacks to analytics: start and finish become events labelled with the
 * response name, screen names set the current screen, and messages are logged as exceptions.
 */
package app.verify

import app.verification.HttpResponse
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.analytics.EventTracker

class VerificationAnalytics(private val tracker: EventTracker) : Tracker {

    override fun report(type: HttpResponse) {
        tracker.track(EventImpl("open", "start", type.name))
    }

    override fun reportMessage(name: String) {
        tracker.setCurrentScreen(EventTracker.Screen(name))
    }

    override fun reportWith(type: HttpResponse, message: String) {
        // The type isn't used; only the message reaches the error reporter.
        ErrorReporter.logException(IllegalStateException(message))
    }

    override fun reportFlag(type: HttpResponse, flag: Boolean) {
        tracker.track(EventImpl("closed", "finish", type.name, flag))
    }

    private data class EventImpl(
        private val category: String,
        override val action: String,
        override val label: String,
        override val value: Any? = null
    ) : EventTracker.Event2 {

        /**
         * Names come out as, e.g., verification_open or verification_closed.
         */
        override val name: String = "verification_$category"
    }
}
