/*
 * Wraps this flow in a TimeoutFlow with the given settings; the default fallback throws
 * TimeoutException instead of supplying a flow.
 */
package pl.fenrira.core.utils

import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.withTimeout(
    timeoutMillis: Long,
    restartable: Boolean = true,
    onTimeout: () -> Flow<T> = { throw TimeoutException() }
): Flow<T> = @Suppress("UNCHECKED_CAST") (TimeoutFlow(timeoutMillis, restartable, this, onTimeout) as Flow<T>)
