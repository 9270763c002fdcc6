/*
 * Handles a failed-tip payload. It parses the JSON into PaymentPayload.TipPaymentFailed with the
 * shared Gson and drops null or unparseable input. It then passes the payload to the dispatcher
 * with the application context and marks the tip's payment as FAILED in the repository.
 */
package payment

import android.content.Context
import app.payload.PayloadLauncher
import kotlinx.coroutines.launch
import org.json.JSONObject
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.node.PaymentPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.PayloadDispatcher

object TipFailedHandler : PayloadLauncher() {
    @JvmStatic
    fun dispatchTipFailed(
        json: JSONObject?,
        appContext: Context,
        payloadDispatcher: PayloadDispatcher
    ) {
        if (json == null) return
        // Any Gson exception becomes null here, so malformed JSON ends the call before anything is
        // dispatched or stored.
        val payload = runCatching {
            AppHelpers.gson.fromJson(
                json.toString(),
                PaymentPayload.TipPaymentFailed::class.java
            )
        }.getOrNull() ?: return

        payload.dispatchPayload(appContext.applicationContext, payloadDispatcher)

        // The update runs on the inherited scope, so the method returns before the repository
        // write finishes.
        scope.launch {
            ServiceLocator.tipPaymentRepository.updatePaymentStatus(
                paymentId = payload.tipId,
                paymentStatus = PaymentStatus.FAILED
            )
        }
    }
}
