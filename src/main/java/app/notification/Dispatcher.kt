package app.notification

import android.app.Notification
import app.feed.FeedItem

/** Builds the system notification shown for a feed item. */
interface Dispatcher {
    suspend fun createNotification(item: FeedItem): Notification
}
