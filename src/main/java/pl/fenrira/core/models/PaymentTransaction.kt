/*
 * Models the three ways a payment can be submitted. Each variant carries the receiver, a privacy
 * flag and an amount, plus its own method data: a BLIK code, a gateway id or a BlikAMKey. The
 * sealed class makes a when over it exhaustive, and Parcelize lets any variant travel between
 * Android components.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class PaymentTransaction : Parcelable {
    abstract val receiverId: Int
    abstract val isPrivate: Boolean
    abstract val amount: Int

    @Parcelize
    data class Blik(
        val blikCode: String,
        override val receiverId: Int,
        override val isPrivate: Boolean,
        override val amount: Int
    ) : PaymentTransaction()

    @Parcelize
    data class Gateway(
        val gatewayId: Int,
        override val receiverId: Int,
        override val isPrivate: Boolean,
        override val amount: Int
    ) : PaymentTransaction()

    @Parcelize
    data class BlikOneClick(
        val amKey: BlikAMKey,
        override val receiverId: Int,
        override val isPrivate: Boolean,
        override val amount: Int
    ) : PaymentTransaction()
}
