/*
 * Turns an expiry date into display text that is relative to a date fixed when the formatter is
 * constructed.
 */
package app.star

import android.app.Application
import app.resources.PluralRes
import app.resources.StringRes
import java.util.Date
import star.FormatExpireDateUseCase
import java.util.concurrent.TimeUnit

class ExpiryTextFormatter(
    private val application: Application,
    private val currentDate: Date,
) : FormatExpireDateUseCase {
    override fun formatExpiry(expiryDate: Date): CharSequence {
        val diffInMillisec = currentDate.time - expiryDate.time
        // Days are truncated and the sign is dropped, so 36 hours either way gives 1, and anything
        // under 24 hours gives 0.
        val expiryInDays = Math.abs(TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS).toInt())

        return if (expiryInDays <= 0) {
            application.getString(StringRes.expires_today)
        } else {
            application.resources.getQuantityString(PluralRes.expires_in, expiryInDays, expiryInDays)
        }
    }
}
