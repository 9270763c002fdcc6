package messaging

import app.gifts.Result

/** Sends a gift into a chat conversation. */
interface MessagingSource {
    suspend fun sendGift(userId: Int, giftId: Int, text: String): Result
}
