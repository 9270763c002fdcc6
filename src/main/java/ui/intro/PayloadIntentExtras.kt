/*
 * Abstract contract base whose companion adds an Intent extension storing a Payload under the key
 * "PayloadIntentExtras:payloadObject", built from the class's simple name.
 */
package ui.intro

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import pl.fenrira.core.models.Payload

abstract class PayloadIntentExtras : ActivityResultContract<Any, Any?>() {
    companion object {
        private val payloadKey = "${PayloadIntentExtras::class.java.simpleName}:payloadObject"

        fun Intent.putPayload(payload: Payload?) {
            putExtra(payloadKey, payload)
        }
    }
}
