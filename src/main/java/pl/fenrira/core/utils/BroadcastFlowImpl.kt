/*
 * Turns Android broadcasts that match one or more IntentFilters into a cold Flow of Intents. Each
 * collect call builds a fresh callbackFlow with its own receiver. That receiver is registered once
 * per filter through a registry chosen at construction. It is unregistered when the collector
 * finishes or is cancelled. The registry sends delivery either through the in-process
 * LocalBroadcastManager or through the application Context with a non-exported receiver.
 */
package pl.fenrira.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

internal class BroadcastFlowImpl(
    context: Context,
    scope: BroadcastScope,
    private vararg val filters: IntentFilter
) : BroadcastFlow {
    /**
     * Both branches use the application context, so the registry never holds an Activity. The
     * scope is fixed for the life of this object.
     */
    private val registry: ReceiverRegistry = when (scope) {
        BroadcastScope.Local -> LocalReceiverRegistry(context.applicationContext)
        BroadcastScope.Application -> ApplicationReceiverRegistry(context.applicationContext)
    }

    private fun registerFilters(
        registry: ReceiverRegistry,
        receiver: BroadcastReceiver,
        vararg filters: IntentFilter
    ) {
        filters.forEach {
            registry.register(receiver = receiver, filter = it)
        }
    }

    override suspend fun collect(collector: FlowCollector<Intent>) {
        callbackFlow {
            val registry = registry
            val filters = filters
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    // trySend does not suspend. If the channel buffer is full or closed, the
                    // intent is dropped instead of blocking onReceive.
                    trySend(intent)
                }
            }
            registerFilters(registry, receiver, *filters)
            // This keeps the flow open until the collector is cancelled. Without awaitClose,
            // callbackFlow would fail when its block returns, and the receiver would stay
            // registered.
            awaitClose {
                registry.unregister(receiver)
            }
        }
            .collect(collector)
    }

    private interface ReceiverRegistry {
        fun unregister(receiver: BroadcastReceiver)

        fun register(receiver: BroadcastReceiver, filter: IntentFilter)
    }

    private class LocalReceiverRegistry(
        private val context: Context
    ) : ReceiverRegistry {
        override fun unregister(receiver: BroadcastReceiver) {
            return LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }

        override fun register(receiver: BroadcastReceiver, filter: IntentFilter) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        }
    }

    private class ApplicationReceiverRegistry(
        private val context: Context
    ) : ReceiverRegistry {
        override fun unregister(receiver: BroadcastReceiver) {
            context.unregisterReceiver(receiver)
        }

        override fun register(receiver: BroadcastReceiver, filter: IntentFilter) {
            // RECEIVER_NOT_EXPORTED stops other apps from delivering broadcasts to this receiver.
            // Only broadcasts from this app or the system reach it.
            ContextCompat.registerReceiver(
                context,
                receiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

    }
}
