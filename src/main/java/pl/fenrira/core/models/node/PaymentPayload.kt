/*
 * Models tip-related events as a closed set of payloads that can travel both through Android
 * Parcels and as Intents. Each subclass names its own action string; asIntent uses that string as
 * the Intent action and attaches the payload itself through putPayloadExtra. Parceling is written
 * by hand for each subclass, so each writeToParcel and the matching CREATOR.createFromParcel must
 * write and read the same fields in the same order. peekContent hands back the payload itself, not
 * a copy.
 */
package pl.fenrira.core.models.node

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import pl.fenrira.core.extensions.putPayloadExtra
import pl.fenrira.core.models.ConsumableHandle

sealed class PaymentPayload : ConsumableHandle<PaymentPayload>(), Payload, Parcelable {
    /**
     * Used as the Intent action in asIntent, so each subclass's string is what identifies its
     * event to anything matching on that action.
     */
    abstract val action: String

    data class TipSent(val senderId: Int, val value: Float) : PaymentPayload() {
        override val action: String
            get() = "onTipSent"

        /**
         * Combines senderId and the Float's hash with the usual multiply-by-31 step, e.g. senderId
         * 2 gives 62 plus value.hashCode().
         */
        override fun hashCode(): Int {
            var result = senderId
            result = 31 * result + value.hashCode()
            return result
        }

        override fun describeContents(): Int = 0

        /**
         * Writes senderId before value; createFromParcel reads an Int and then a Float, so the two
         * orders must stay in step.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(senderId)
            dest.writeFloat(value)
        }

        companion object CREATOR : Parcelable.Creator<TipSent> {
            override fun createFromParcel(parcel: Parcel): TipSent = TipSent(parcel.readInt(), parcel.readFloat())

            override fun newArray(size: Int): Array<TipSent?> = arrayOfNulls(size)
        }

    }

    data class TipEnable(val enabled: Boolean) : PaymentPayload() {
        override val action: String
            get() = "onChangeTipsEnabled"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stores the flag as an Int, 1 for true and 0 for false; createFromParcel treats any
            // non-zero Int as true.
            dest.writeInt(if (enabled) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<TipEnable> {
            override fun createFromParcel(parcel: Parcel): TipEnable = TipEnable(parcel.readInt() != 0)

            override fun newArray(size: Int): Array<TipEnable?> = arrayOfNulls(size)
        }
    }

    data class TipPurpose(val purpose: String?) : PaymentPayload() {
        override val action: String
            get() = "onChangeTipsPurpose"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // purpose may be null; writeString and readString carry null through, so
            // TipPurpose(null) survives a round trip.
            dest.writeString(purpose)
        }

        companion object CREATOR : Parcelable.Creator<TipPurpose> {
            override fun createFromParcel(parcel: Parcel): TipPurpose = TipPurpose(parcel.readString())

            override fun newArray(size: Int): Array<TipPurpose?> = arrayOfNulls(size)
        }
    }

    data class TipPaymentSuccessful(val tipId: Int) : PaymentPayload() {
        override val action: String
            get() = "onTipPaymentSuccess"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(tipId)
        }

        companion object CREATOR : Parcelable.Creator<TipPaymentSuccessful> {
            override fun createFromParcel(parcel: Parcel): TipPaymentSuccessful = TipPaymentSuccessful(parcel.readInt())

            override fun newArray(size: Int): Array<TipPaymentSuccessful?> = arrayOfNulls(size)
        }
    }

    data class TipPaymentFailed(val tipId: Int) : PaymentPayload() {
        override val action: String
            get() = "onTipPaymentFailed"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(tipId)
        }

        companion object CREATOR : Parcelable.Creator<TipPaymentFailed> {
            override fun createFromParcel(parcel: Parcel): TipPaymentFailed = TipPaymentFailed(parcel.readInt())

            override fun newArray(size: Int): Array<TipPaymentFailed?> = arrayOfNulls(size)
        }
    }

    override fun peekContent(): PaymentPayload = this

    override fun asIntent(): Intent = Intent(action).putPayloadExtra(this)
}
