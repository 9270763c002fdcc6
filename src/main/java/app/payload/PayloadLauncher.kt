package app.payload

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.DeviceType
import pl.fenrira.core.extensions.getAppInfo
import pl.fenrira.core.models.node.Payload
import pl.fenrira.core.utils.SuspendBridge
import pl.fenrira.core.utils.interfaces.PayloadDispatcher

/**
 * Abstract helper class for launching payload operations with the appropriate method.
 */
abstract class PayloadLauncher {
    // Coroutine scope for async operations
    protected val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Launches a payload operation with the best available method.
     *
     * @receiver The data to be processed
     * @param appContext Application context
     * @param payloadDispatcher Present dispatcher implementation
     * @return Job that can be used to track or cancel the operation
     */
    protected fun Payload.dispatchPayload(appContext: Context, payloadDispatcher: PayloadDispatcher): Job =
        scope.launch {
            // A new handler is built for each launch, so the device check and the broadcast
            // manager lookup happen once per payload rather than once per launcher.
            LegacyPayloadHandler(appContext, payloadDispatcher).dispatch(this@dispatchPayload)
        }

    /**
     * Per-operation dispatcher that provides the appropriate launch strategy.
     */
    private class LegacyPayloadHandler(
        private val appContext: Context,
        override val present: PayloadDispatcher,
        override val legacy: LocalBroadcastManager = LocalBroadcastManager.getInstance(appContext)
    ) : SuspendBridge<Payload, LocalBroadcastManager, PayloadDispatcher>() {
        // Device type detection
        override fun isSupported(value: Payload) = appContext.getAppInfo() == DeviceType.PhoneType

        /**
         * Chosen by SuspendBridge when isSupported is false for the payload; the payload is sent
         * as an Intent through LocalBroadcastManager on the main thread.
         */
        override suspend fun dispatchLegacy(payload: Payload, legacy: LocalBroadcastManager): Unit =
            withContext(Dispatchers.Main) {
                // Local broadcasts reach only receivers registered in this process through the
                // same manager.
                legacy.sendBroadcast(payload.asIntent())
            }

        /**
         * Used for payloads on phone-type devices, where isSupported is true; the call is switched
         * onto the main dispatcher even though the scope already runs there.
         */
        override suspend fun dispatchPresent(payload: Payload, present: PayloadDispatcher): Unit =
            withContext(Dispatchers.Main) {
                present.dispatch(payload)
            }
    }
}
