/*
 * Queues incoming feed items in a bounded channel and exposes them as a flow. When the buffer is
 * full, the oldest queued item is dropped so the new one is kept. receiveAsFlow hands each item to
 * only one collector.
 */
package app.feed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import logging.Logger2

internal class NotificationBuffer(
    capacity: Int,
    private val tag: String?,
) : NotificationSink {
    private val channel = Channel<FeedItem>(
        capacity = capacity,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val data = channel.receiveAsFlow()

    override fun onNotification(notification: FeedItem) {
        val result = channel.trySend(notification)
        if (tag != null) {
            when {
                // isClosed is checked before isFailure because a closed result is also a failure.
                result.isClosed -> Logger2.logE(tag).log("Closed")
                result.isSuccess -> Logger2.logE(tag).log("notification has been added")
                result.isFailure -> Logger2.logE(tag).log("notification cannot be added", result.exceptionOrNull())
            }
        }
    }
}
