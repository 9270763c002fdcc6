package app.contract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.TimeProvider

/**
 * Reports upload task lifecycle events and, on completion, may fire a follow-up check.
 * SupervisorJob keeps one failed or timed-out check from cancelling the others.
 */
class UploadEventReporter(
    private val appEventsTracker: EventTracker,
    private val client: SessionRepository,
    private val timeProvider: TimeProvider,
) : app.contract.EventTracker,
    CoroutineScope by CoroutineScope(Dispatchers.IO + SupervisorJob()) {

    override fun recordEvent(taskId: String) {
        appEventsTracker.track(
            UploadEvent(
                action = "running",
                label = null,
                value = taskId
            )
        )
    }

    /**
     * The value is not reported; only the provider goes out as the label.
     */
    override fun recordValue(taskId: String, provider: String, value: Int) {
        appEventsTracker.track(
            UploadEvent(
                action = "enqueue",
                label = provider,
                value = taskId
            )
        )
    }

    override fun recordInt(taskId: String, successCount: Int) {
        appEventsTracker.track(
            UploadEvent(
                action = "completed",
                label = null,
                value = taskId
            )
        )

        // The new-account check runs only when successCount is positive; zero or negative values
        // report completion alone.
        if (successCount > 0) {
            // Runs on Dispatchers.IO so the caller is not blocked while the check waits for a
            // user.
            launch {
                // Gives up if no logged-in user shows up within 10 seconds.
                withTimeout(10_000L) {
                    NewAccountPhotoCheck(appEventsTracker, client, timeProvider).runCheck()
                }
            }
        }
    }

    private data class UploadEvent(
        override val action: String,
        override val label: String?,
        override val value: Any?,
    ) : EventTracker.Event2 {
        /**
         * Every upload event shares this name and is told apart by its action.
         */
        override val name: String = "app_upload"
    }
}
