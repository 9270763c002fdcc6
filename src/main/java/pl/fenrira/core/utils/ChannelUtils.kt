/*
 * Runs block on a taken value, then closes; absent values skip both.
 */
package pl.fenrira.core.utils

inline fun <T : Any> ConsumableChannel<T>.consumeIfPresent(block: (T) -> Unit) {
    val value = take() ?: return
    block(value)
    close()
}
