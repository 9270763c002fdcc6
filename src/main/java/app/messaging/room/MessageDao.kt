package app.messaging.room

/** Acknowledges the messages read in a conversation; gives the unread count before the call. */
interface MessageDao {
    suspend fun sendReadReceipt(userId: Int): Int
}
