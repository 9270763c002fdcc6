/*
 * Pairs a payment result with its status and an id, and parcels all three. The result is written
 * as a nested Parcelable and the status by its enum name.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

data class StatefulPaymentResult(
    val id: Int = 0,
    val result: PaymentResult,
    val paymentStatus: PaymentStatus
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(result, flags)
        // The status is stored by its constant name, so renaming a PaymentStatus constant stops
        // parcels written under the old name from being read.
        parcel.writeString(paymentStatus.name)
    }

    companion object CREATOR : Parcelable.Creator<StatefulPaymentResult> {
        override fun createFromParcel(parcel: Parcel): StatefulPaymentResult {
            return StatefulPaymentResult(
                parcel.readInt(),
                parcel.readParcelable<PaymentResult>(StatefulPaymentResult::class.java.classLoader)!!,
                PaymentStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<StatefulPaymentResult?> {
            return arrayOfNulls(size)
        }
    }

}
