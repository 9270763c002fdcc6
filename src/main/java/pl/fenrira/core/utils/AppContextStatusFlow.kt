/*
 * Exposes connectivity changes as a flow of Sentinel values: each collection registers a
 * StatusCallback with ConnectivityObserver, buffers its events and unregisters once collection
 * ends.
 */
package pl.fenrira.core.utils

import android.content.Context
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import pl.fenrira.core.utils.interfaces.ConnectivityObserver

class AppContextStatusFlow(applicationContext: Context) : AppEvents {
    /**
     * Holds the application context, so the registration does not keep a shorter-lived context
     * such as an activity.
     */
    private val appContext = applicationContext.applicationContext

    override suspend fun collect(collector: FlowCollector<Sentinel>) {
        callbackFlow {
            val callback = StatusCallback(this)
            ConnectivityObserver.register(appContext, callback)
            awaitClose { ConnectivityObserver.unregister(appContext, callback) }
        }.buffer().collect(collector)
    }
}
