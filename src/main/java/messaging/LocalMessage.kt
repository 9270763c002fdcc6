package messaging

/**
 * A private message that came in by push and is kept on the device until the chat syncs.
 */
interface LocalMessage {
    val id: Int
    val senderId: Int
    val senderLogin: String
    val receiverId: Int
    val gift: Boolean
    val body: String?
    val silent: Boolean
}
