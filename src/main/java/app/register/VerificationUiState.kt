/*
 * Holds a verification screen's state, which starts out loading, with verifying unknown as null
 * and with no areas, forwarded phone number or SMS.
 */
package app.register

import app.verification.PhoneNumber
import app.verification.SmsMessage
import pl.fenrira.core.models.AreaCode

data class VerificationUiState(
        val isLoading: Boolean = true,
        val isVerifying: Boolean? = null,
        val isVerified: Boolean = false,
        val areas: List<AreaCode>? = null,
        val phoneNumberForward: PhoneNumber? = null,
        val smsForward: SmsMessage? = null
)
