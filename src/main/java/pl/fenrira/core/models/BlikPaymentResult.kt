/*
 * Holds a payment outcome together with the BLIK keys on offer and the selected key. It is
 * flattened to a Parcel as four ints, then a counted list of keys, then a flagged optional key,
 * and CREATOR rebuilds it by reading the same sequence.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

data class BlikPaymentResult(override val paymentId: Int, override val receiverId: Int, override val status: Boolean, override val amount: Int, val keys: List<BlikAMKey> = listOf(), val selectedKey: BlikAMKey? = null): PaymentResult(paymentId, receiverId, status, amount) {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BlikPaymentResult> {
            override fun createFromParcel(parcel: Parcel) : BlikPaymentResult {
                val paymentId = parcel.readInt()
                val receiverId = parcel.readInt()
                val state = parcel.readInt() != 0
                val amount = parcel.readInt()

                // The count tells the reader how many key records follow; for example, 2 is
                // followed by two id/label pairs.
                val totalKeys = parcel.readInt()
                val keys = mutableListOf<BlikAMKey>()

                for (keyIterator in 0 until totalKeys)
                    keys.add(BlikAMKey.CREATOR.createFromParcel(parcel))

                // A flag of 0 means no selected key, and 1 means a key record follows, matching
                // writeToParcel.
                val anyKey: BlikAMKey? = if (parcel.readInt() == 0) null else BlikAMKey.CREATOR.createFromParcel(parcel)

                return BlikPaymentResult(paymentId, receiverId, state, amount, keys, anyKey)
            }

            override fun newArray(size: Int) = arrayOfNulls<BlikPaymentResult>(size)
        }
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(paymentId)
        out.writeInt(receiverId)
        // The boolean travels as 1 or 0 because the reader treats any nonzero int as true.
        out.writeInt(if (status) 1 else 0)
        out.writeInt(amount)

        out.writeInt(keys.size)
        keys.forEach { it.writeToParcel(out, flags) }

        if (selectedKey == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            selectedKey.writeToParcel(out, flags)
        }
    }
}
