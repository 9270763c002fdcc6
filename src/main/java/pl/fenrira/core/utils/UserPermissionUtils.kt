/*
 * Builds popup resolvers and a user activity check. Permission requests become PermissionRequest
 * resolvers, and ResultForwarder can pass a resolver's boolean outcome to a callback.
 * buildPopupQueue gathers resolvers into a PopupQueue. The user's datetime string is parsed and
 * compared with a TimeProvider to decide whether the user was active in the last hour.
 */
package pl.fenrira.core.utils

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.appbar.PushRegistrationHelper
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Resolver.attachBlock(block: (Boolean) -> Unit) = wrapWithBlock(this, block)

fun wrapWithBlock(
    popup: Resolver,
    block: (Boolean) -> Unit
): Resolver = ResultForwarder(popup, block)

fun createLocationPermissionRequest(
    activity: FragmentActivity
): Resolver {
    val permissions = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

        return PermissionRequest(activity, permissions)
}

fun createNotificationPermissionRequest(activity: FragmentActivity): Resolver {
    val arrayList = mutableListOf<String>()
    arrayList += Manifest.permission.POST_NOTIFICATIONS
    val list = arrayList.toList()

    val initialPermission = PermissionRequest(activity, list)
    // The callback runs after the request resolves and receives its result, so push registration
    // is synced with what the user granted.
    return initialPermission.attachBlock { isGranted ->
        PushRegistrationHelper.syncPostNotifications(activity, false, isGranted)
    }
}

/**
 * Milliseconds elapsed since the user's datetime, or -1 when it cannot be parsed.
 */
fun millisSinceUserDatetime(user: User, timeProvider: TimeProvider): Long {
    val user_datetime_dateformat = "yyyy-MM-dd HH:mm:ss"
    val user_datetime = SimpleDateFormat(user_datetime_dateformat, Locale.ENGLISH)
    return try {
        // An unparseable datetime throws here, and the catch turns that, or any other failure,
        // into -1.
        val parsed = user_datetime.parse(user.datetime)
        parsed?.let {
            // Example: a clock time of 10:00:00 and a user datetime of 09:30:00 on the same day
            // give 1,800,000 ms; a future datetime gives a negative value.
            Date(timeProvider.now()).time - it.time
        } ?: -1L
    } catch (_: Exception) {
        -1L
    }
}

private class ResultForwarder(
    private val outer: Resolver,
    private val block: (Boolean) -> Unit
) : Resolver {
    /**
     * The block receives the inner result, which is then returned unchanged.
     */
    override suspend fun resolve(): Boolean = outer.resolve().also(block)
}

fun buildPopupQueue(block: MutableCollection<Resolver>.() -> PopupQueue.PopupStrategy): PopupQueue {
    val collected = mutableListOf<Resolver>()
    // The block fills the list and returns the strategy; resolvers are added in insertion order
    // only after the queue exists.
    val initial = collected.block()
    val requests = PopupQueue(initial)
    collected.forEach { requests.addPopup(it) }
    return requests
}

fun User.isActiveWithinHour(): Boolean {
    val hour = TimeUnit.HOURS.toMillis(1)

    val millis = millisSinceUserDatetime(this, timeProvider = ServerClock)
    // The -1 failure value and future datetimes both fall outside 0..hour, so they count as
    // inactive.
    return millis in 0..hour
}
