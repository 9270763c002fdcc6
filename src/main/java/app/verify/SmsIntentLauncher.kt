/*
 * Opens the device's SMS app with the address and body prefilled so the user sends the message; it
 * doesn't send it itself.
 */
package app.verify

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

class SmsIntentLauncher(private val application: Application) : SmsSender {

    override suspend fun invoke(address: String, body: String): Result<Unit> {
        try {
            application.startActivity(Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("smsto:$address")
                // Needed because the start comes from the application context, not from an
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("address", address)
                putExtra("sms_body", body)
            })
        } catch (e: ActivityNotFoundException) {
            return Result.failure(e)
        }

        return Result.success(Unit)
    }
}
