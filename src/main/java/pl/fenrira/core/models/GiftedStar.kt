/*
 * A parcelable record of a gifted star. writeToParcel writes the fields one by one and
 * Creator.createFromParcel reads them back in exactly the same order, so any field change must be
 * made in both places.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

data class GiftedStar(
    var id: Int = 0,
    var receiverId: Int = 0,
    var senderLogin: String = "",
    var senderAvatar: String = "",
    var notificationId: Int = 0,
    var days: Int = 0,
    var timestamp: Long = 0L,
    var accepted: Boolean = false,
) : Parcelable {

    companion object {
        fun GiftedStar.clone() = copy()

        @JvmField
        val CREATOR: Parcelable.Creator<GiftedStar> = Creator()
    }

    class Creator : Parcelable.Creator<GiftedStar> {
        override fun createFromParcel(parcel: Parcel): GiftedStar {
            // The two strings are written from non-null properties, so the !! reads hold for
            // parcels made by writeToParcel; accepted is rebuilt from the 1 or 0 int written last.
            return GiftedStar(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GiftedStar?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(receiverId)
        out.writeString(senderLogin)
        out.writeString(senderAvatar)
        out.writeInt(notificationId)
        out.writeInt(days)
        out.writeLong(timestamp)
        out.writeInt(if (accepted) 1 else 0)
    }
}
