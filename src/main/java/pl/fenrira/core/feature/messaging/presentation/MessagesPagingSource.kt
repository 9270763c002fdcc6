/*
 * Loads pages of one user's private messages from the API, saves them into the local message
 * buffer and returns a flow that merges stored messages with buffered diffs. Each load first
 * either wipes or prunes the local tables, then uses the sign of the key's direction to pick a
 * cursor id and sort order. It then fetches a page, rewrites each message and saves it. Every page
 * returned, even an empty one, carries the same merged flow and the next key MessagesKey(-1).
 */
package pl.fenrira.core.feature.messaging.presentation

import app.database.dao.MessageBuffer.MessageFormatter
import kotlin.math.sign
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import app.messaging.room.MessageTransforms
import app.paging3.PagingSource as PagingSourceFactory
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.interfaces.ApiService
import app.feature.FeatureResult

internal class MessagesPagingSource(
    private val appDatabase: AppDatabase,
    private val api: ApiService,
    private val userId: Int
) : PagingSourceFactory<MessagesKey, MessageData>() {

    /**
     * Each fetched message passes through this combined transform before it is saved.
     */
    private val store = MessageTransforms.combine(MessageTransforms.DatetimeNormalizer, MessageTransforms.MessageSanitizer)

    // Stored messages merged with buffered diffs, without duplicates, oldest first
    private val messagesFlow = combine(
        appDatabase.messageBufferDao().observeMessages(userId) as Flow<List<MessageData>>,
        appDatabase.viewsCleanupDao().observeMessages(userId) as Flow<List<MessageDiffData>>
    ) { db, buffer ->
        val filteredBuffer = buffer.filter { it.action != 2 }
        (db + filteredBuffer).distinctBy { Pair(it.datetime, it.message) }.sortedBy {
            RelativeDateFormatter.normalizeToMillis(it.datetime)
        }
    }

    override suspend fun load(params: LoadParams<MessagesKey>): LoadResult<MessagesKey, MessageData> {
        // Only a keyless refresh that asks to clear wipes this user's rows. Every other load just
        // prunes diffs and updates the buffer timestamp.
        if (params.key == null && params is LoadParams.Refresh && params.shouldClear()) {
            withContext(Dispatchers.IO) {
                appDatabase.viewsCleanupDao().deleteAllForUser(userId)
                appDatabase.messageBufferDao().deleteMessages(userId)
            }
        } else {
            withContext(Dispatchers.IO) {
                appDatabase.viewsCleanupDao().deleteOlderThanTwoDays()
                appDatabase.messageBufferDao().updateTimestamp(userId, 60_000)
            }
        }
        // A missing key means direction 0, so the request uses cursor 0 and DESC. For example,
        // MessagesKey(-1) has sign -1, which reads getMinId and sends DESC.
        val direction = (params.key ?: MessagesKey(direction = 0)).direction
        val requestId: Long
        // The sign of the key's direction picks the cursor and the sort order
        val order = when (direction.sign) {
            -1 -> {
                requestId = withContext(Dispatchers.IO) {
                    appDatabase.messageBufferDao().getMinId(userId)
                }
                "DESC"
            }

            1 -> {
                requestId = withContext(Dispatchers.IO) {
                    appDatabase.messageBufferDao().getMaxId(userId)
                }
                "ASC"
            }

            else -> {
                requestId = 0L
                "DESC"
            }
        }
        // The cursor is integer-divided by 1000 before it is sent, so an id of 1_700_000 goes out
        // as 1700.
        val response = networkCallImpl(
            { api.getPrivateMessages(userId, params.loadSize, requestId / 1000, order) }
        ) { requireNotNull(it.result).messages }

        when (response) {
            is FeatureResult.Error -> return LoadResult.LoadError(response.error)
            is FeatureResult.Success -> {
                val data = response.data
                if (data == null || data.isEmpty()) {
                    // An empty or null page still returns the flow, so stored messages stay
                    // visible.
                    return LoadResult.LoadPage(messagesFlow, params.key, MessagesKey(-1))
                }

                val normalized = withContext(Dispatchers.Default) {
                    data.map { message ->
                        message.userId = userId
                        // Status is read from the raw direction before the next line overwrites
                        // it, so these two lines must keep this order.
                        message.status = MessageFormatter.classifyStatus(message.direction)
                        message.direction = MessageFormatter.directionOf(message.direction)
                        store.apply(message)
                    }
                }
                // The page holds no list of its own. Saved messages reach callers only through
                // messagesFlow.
                withContext(Dispatchers.IO) {
                    appDatabase.messageBufferDao().saveMessages(normalized)
                    appDatabase.messageBufferDao().getCount(userId)
                }
            }
            else -> {}
        }
        // Reached after a save, and also when the result is neither Error nor Success.
        return LoadResult.LoadPage(messagesFlow, params.key, MessagesKey(-1))
    }
}
