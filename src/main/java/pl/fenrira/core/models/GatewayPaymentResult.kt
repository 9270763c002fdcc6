/*
 * Adds an optional gateway URL to PaymentResult and gives it its own parcel layout. The layout is
 * four ints followed by a nullable string, and CREATOR reads them back in the same order, so the
 * two methods must change together.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

class GatewayPaymentResult(override val paymentId: Int, override val receiverId: Int, override val status: Boolean, override val amount: Int, val gatewayUrl: String? = null) : PaymentResult(paymentId, receiverId, status, amount) {

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(paymentId)
		out.writeInt(receiverId)
		// status is stored as 1 or 0; when read back, any nonzero int becomes true.
		out.writeInt((if (status) 1 else 0))
		out.writeInt(amount)
		out.writeString(gatewayUrl)

	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<GatewayPaymentResult> = object : Parcelable.Creator<GatewayPaymentResult> {
			override fun createFromParcel(`in`: Parcel): GatewayPaymentResult {
				return GatewayPaymentResult(`in`.readInt(), `in`.readInt(), `in`.readInt() != 0, `in`.readInt(), `in`.readString())
			}

			override fun newArray(size: Int): Array<GatewayPaymentResult?> {
				return arrayOfNulls(size)
			}
		}
	}
}
