package pl.fenrira.core.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * BroadcastReceiver that listens for incoming SMS via Google's SMS Retriever API.
 */
class SmsReceiver(private var listener: SmsListener2) : BroadcastReceiver() {

    /**
     * Listener interface for handling different SMS retrieval scenarios.
     */
    interface SmsListener2 {
        /** Called when an SMS message is successfully received. */
        fun onSmsReceived(message: String?)

        /** Called when the SMS retriever API times out before receiving an SMS. */
        fun onTimeout()

        /** Called when the SMS message requires user consent to proceed. */
        fun onConsentIntent(intent: Intent)
    }

    /**
     * Other actions and unhandled status codes are ignored without notifying the listener.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            // Throws if an SMS_RETRIEVED_ACTION broadcast carries no extras.
            val extras: Bundle = intent.extras!!
            // A consent intent takes priority; when present, the status extra is never read.
            val intentExtra = extras[SmsRetriever.EXTRA_CONSENT_INTENT] as? Intent
            if (intentExtra != null) {
                listener.onConsentIntent(intentExtra)
            } else {
                // The cast throws if the status extra is missing or of another type.
                when ((extras[SmsRetriever.EXTRA_STATUS] as Status).statusCode) {
                    CommonStatusCodes.SUCCESS -> listener.onSmsReceived(
                        extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    )

                    CommonStatusCodes.TIMEOUT -> listener.onTimeout()
                }
            }
        }
    }
}
