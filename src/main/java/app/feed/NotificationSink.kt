package app.feed

import kotlinx.coroutines.flow.Flow

/** Takes in-app notifications and hands them on, in order, to the one collecting [data]. */
interface NotificationSink {
    val data: Flow<FeedItem>

    fun onNotification(notification: FeedItem)
}
