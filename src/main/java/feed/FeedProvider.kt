package feed

import app.feed.FeedItem
import kotlinx.coroutines.flow.Flow

/** A source of in-app notifications; each collector of [get] gets its own stream of feed items. */
interface FeedProvider {
    fun get(): Flow<FeedItem>
}
