package pl.fenrira.core.utils.interfaces

import oc.f_2
import pl.fenrira.core.extensions.tickerFlow
import pl.fenrira.core.utils.ApiClient2

/**
 * Same as timedFlow, with a default of one minute between ticks.
 */
fun <T : Any> SyncTask<T>.timedStream(delayMillis: Long = ApiClient2.ONE_MINUTE_MILLIS): f_2<*> {
    return tickerFlow(delayMillis) { execute() }
}
