package app.messaging.room

import app.contacts2.ReadAllContactUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson

class ReadReceiptSender(
    database: AppDatabase,
    private val socketClient: ExtendedFetcher,
    private val readAllContactUseCase: ReadAllContactUseCase
) : MessageDao {
    private val messageDao = database.messageBufferDao()

    // Last message id already acknowledged, so the same receipt is not sent twice.
    private var lastReadId: Long? = null

    override suspend fun sendReadReceipt(userId: Int): Int = withContext(Dispatchers.IO) {
        val unreadCount = messageDao.getUnreadCount(userId)
        // Zero or negative unread count means nothing to acknowledge, so no socket call is made.
        if (unreadCount <= 0) {
            return@withContext unreadCount
        }

        readAllContactUseCase.execute(userId)
        val lastMessageId = messageDao.getMaxId(userId)
        // Skips sending when there is no message id or this id was already acknowledged.
        if (lastMessageId <= 0 || lastReadId == lastMessageId) {
            return@withContext unreadCount
        }

        val result = postJson(socketClient, "received") {
            put("to", userId)
            put("dt", lastMessageId)
        }
        // The id is remembered only on success, so a failed emit is retried on the next call.
        if (result.isSuccess) {
            lastReadId = lastMessageId
        }
        unreadCount
    }

    /**
     * Sends the receipt in [scope], as a screen shows the conversation; a socket that does not
     * answer in time leaves it for the next call.
     */
    fun sendReadReceipt(scope: CoroutineScope, userId: Int) {
        scope.launch { runCatching { sendReadReceipt(userId) } }
    }
}
