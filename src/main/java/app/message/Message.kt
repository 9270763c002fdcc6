/*
 * Describes a chat message with optional media metadata, and hands out millisecond timestamps from
 * a shared atomic holder, each differing from the one before.
 */
package app.message

import java.util.concurrent.atomic.AtomicLong
import pl.fenrira.core.models.Thumbnail

data class Message(
    val id: Long,
    val timestamp: Long,
    val receiverId: Int,
    val senderId: Int,
    val senderLogin: String?,
    val avatar: String?,
    val direction: MessageDirection,
    val body: String?,
    val type: String,
    val status: Sentinel,
    val metadata: Metadata? = null,
    val sentAttempt: Int = 1,
    val tempId: Long? = null
) {
    data class Metadata(
        val id: Int,
        val thumbnail: Thumbnail?,
        val duration: Int,
        val type: String,
        val status: String? = null,
        val watched: Boolean = false
    )

    companion object {
        private val lastTimestamp: AtomicLong = AtomicLong(0L)

        // Waits until the clock differs from the last returned value, so consecutive calls never repeat.
        fun next(): Long {
            var timestamp: Long
            var lastTimestamp: Long
            do {
                lastTimestamp = this.lastTimestamp.get()
                // Spins while the clock still shows the last value; for example, with a last value
                // of 1000 it waits until the clock reads 1001.
                do {
                    timestamp = System.currentTimeMillis()
                } while (lastTimestamp == timestamp)

            } while (!this.lastTimestamp.compareAndSet(lastTimestamp, timestamp))

            return timestamp
        }
    }
}
