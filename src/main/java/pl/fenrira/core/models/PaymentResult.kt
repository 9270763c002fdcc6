/*
 * Carries a payment's outcome; the class and properties are open so subclasses can override them.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class PaymentResult(
        open val paymentId: Int,
        open val receiverId: Int,
        open val status: Boolean,
        open val amount: Int
): Parcelable
