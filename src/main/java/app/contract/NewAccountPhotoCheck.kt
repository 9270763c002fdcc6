/*
 * Sends the app_add_photo_new_account analytics event once a logged-in user's datetime lies more
 * than one hour before the provider's current time; otherwise, or if parsing fails, it returns
 * without sending.
 */
package app.contract

import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.TimeProvider
import pl.fenrira.core.utils.interfaces.currentUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NewAccountPhotoCheck(
    private val appEventsTracker: EventTracker,
    private val client: SessionRepository,
    private val timeProvider: TimeProvider,
) {

    suspend fun runCheck() {
        // Waits for a user with a real id, i.e. a logged-in one.
        val user = client.currentUser { it.id != 0 }
        // No time zone is set, so the device's default zone applies when parsing.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        try {
            val userDate = dateFormat.parse(user.datetime) ?: return
            val now = Date(timeProvider.now())
            val hhourHoursInMillis = TimeUnit.HOURS.toMillis(1L)
            val differenceInMillis = now.time - userDate.time

            // A datetime 59 minutes old, or one in the future, returns here; one 61 minutes old
            // reaches the event.
            if (differenceInMillis <= hhourHoursInMillis) {
                return
            }
        } catch (e: Exception) {
            return
        }
        AnalyticsEvents.trackEvent(appEventsTracker, "app_add_photo_new_account")
    }
}
