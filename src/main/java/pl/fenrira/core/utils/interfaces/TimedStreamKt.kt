/*
 * Same ticker setup for SyncTask, with ApiClient2.ONE_MINUTE_MILLIS as the default delay.
 */
package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.extensions.tickerFlow
import pl.fenrira.core.utils.ApiClient2

fun SyncTask.timedStream(delayMillis: Long = ApiClient2.ONE_MINUTE_MILLIS): Flow<*> {
    return tickerFlow(delayMillis) { sync() }
}
