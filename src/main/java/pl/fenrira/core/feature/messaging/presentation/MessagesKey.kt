/*
 * Keys that share a direction still differ when their creation times differ, since timestamp
 * counts in equals.
 */
package pl.fenrira.core.feature.messaging.presentation

data class MessagesKey(
    val direction: Long,
    private val timestamp: Long = System.currentTimeMillis()
) {
}
