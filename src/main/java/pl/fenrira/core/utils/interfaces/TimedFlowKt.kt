/*
 * Passes a block calling sync() to tickerFlow, by default with ApiClient2.CACHE_DURATION_MILLIS as
 * the delay.
 */
package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.extensions.tickerFlow
import pl.fenrira.core.utils.ApiClient2

fun SyncWorker.timedFlow(delayMillis: Long = ApiClient2.CACHE_DURATION_MILLIS): Flow<*> {
    return tickerFlow(delayMillis) { sync() }
}
