/*
 * Measures how long one feed screen stays open and reports it once as an analytics event. start
 * records the screen and the time, and the first stop afterwards sends the elapsed minutes. start
 * must come first, since stop with no screen sends nothing.
 */
package feeds

import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.util.concurrent.TimeUnit

class ScreenTimeTracker(
    private val appEventsTracker: EventTracker,
    private val timeProvider: TimeProvider
) {

    private var currentScreen: FeedType? = null
    private var startTime: Long = 0
    private var reported = false

    fun reportError(error: Throwable) {
        val exception = TimeTrackingException(error)
        ErrorReporter.logException(exception)
    }

    fun start(action: FeedType) {
        reported = false
        currentScreen = action
        startTime = timeProvider.now()
    }

    fun stop() {
        // Once a duration is reported, further stop calls do nothing until start is called again.
        if (reported) {
            return
        }

        val duration = timeProvider.now() - startTime
        // Zero or negative elapsed time sends nothing and leaves startTime as it is, so a later
        // stop can still report.
        if (duration <= 0) {
            return
        }

        startTime = 0

        val screen = currentScreen ?: return
        reported = true
        // Minutes are truncated, so a 119000 ms visit reports 1.
        appEventsTracker.track(
            AppEvent(
                action = "measure_time",
                label = screen.name,
                value = TimeUnit.MILLISECONDS.toMinutes(duration)
            )
        )
    }

    private data class AppEvent(
        override val action: String,
        override val label: String?,
        override val value: Any?
    ) : EventTracker.Event2 {
        override val name = "app_cams_time"

        override fun toString(): String {
            return "EventImpl(action=$action, label=$label, value=$value)"
        }
    }

    private class TimeTrackingException(cause: Throwable) : Exception(cause)
}
