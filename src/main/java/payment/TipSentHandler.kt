/*
 * Handles a tip-sent payload. It parses the JSON into PaymentPayload.TipSent, drops null or
 * unparseable input and dispatches the payload. It then, on the inherited scope, builds a LiveTip
 * for the sender and hands it to the live-tip repository to fill in user info.
 */
package payment

import android.content.Context
import app.payload.PayloadLauncher
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.json.JSONObject
import pl.fenrira.core.models.LiveTip
import pl.fenrira.core.models.node.PaymentPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.PayloadDispatcher

object TipSentHandler : PayloadLauncher() {
    @JvmStatic
    fun dispatchTipSent(
        json: JSONObject?,
        appContext: Context,
        payloadDispatcher: PayloadDispatcher,
    ) {
        if (json == null) return

        // A parse failure is turned into null, so the method returns without dispatching.
        val payload = runCatching {
            AppHelpers.gson.fromJson(
                json.toString(),
                PaymentPayload.TipSent::class.java
            )
        }.getOrNull() ?: return

        payload.dispatchPayload(appContext.applicationContext, payloadDispatcher)

        scope.launch {
            // Falls back to 2 when the value cannot be converted.
            val rawAmount = try {
                // roundToInt throws on NaN, which lands in the catch below.
                payload.value.roundToInt()
            } catch (e: Throwable) {
                2
            }
            // The rounded amount is raised to at least 2. For example, 1.4 rounds to 1 and becomes
            // 2, while 7.6 becomes 8.
            val tip = LiveTip(
                userId = payload.senderId,
                value = rawAmount.coerceAtLeast(2)
            )
            ServiceLocator.liveTipRepository.fillUserInfo(
                tip = tip
            )
        }
    }
}
