package app.feed

import java.util.concurrent.TimeUnit

/** Shows a feed item as a notification, optionally with action buttons. */
interface NotificationService {
    fun show(notification: FeedItem, actions: List<String>? = null): PendingRequest

    /** Shown for the given time only. */
    fun showTimed(notification: FeedItem, duration: Long, unit: TimeUnit, actions: List<String>? = null): PendingRequest

    fun createPendingRequest(notification: FeedItem, duration: Long, unit: TimeUnit): PendingRequest =
        showTimed(notification, duration, unit, null)
}
