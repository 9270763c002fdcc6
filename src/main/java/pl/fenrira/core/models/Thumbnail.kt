/*
 * Holds a mutable image size and an optional URL, exposes the size through SizeProvider, and
 * parcels the fields as width, height, url in that order.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import pl.fenrira.core.utils.interfaces.SizeProvider

data class Thumbnail(
    override var width: Int = 0,
    override var height: Int = 0,
    var url: String? = null
) : SizeProvider, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Thumbnail> {
        /**
         * Reads in the same order the fields were written. A null url written with writeString
         * comes back as null.
         */
        override fun createFromParcel(parcel: Parcel) =
            Thumbnail(parcel.readInt(), parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<Thumbnail?> = arrayOfNulls(size)
    }
}
