/*
 * Maps four JSON keys whose names are numbers onto optional image URLs, ordered from small to
 * extra large. It parcels the four strings in that fixed order.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ThumbnailsArray(
    @SerializedName("126")
    val small: String? = null,
    @SerializedName("320")
    val medium: String? = null,
    @SerializedName("500")
    val large: String? = null,
    @SerializedName("640")
    val xlarge: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(medium)
        parcel.writeString(large)
        parcel.writeString(xlarge)
    }

    companion object CREATOR : Parcelable.Creator<ThumbnailsArray> {
        /**
         * All four fields are nullable strings, so swapping two reads still compiles and runs but
         * silently exchanges the sizes. Keep this order equal to the order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): ThumbnailsArray =
            ThumbnailsArray(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<ThumbnailsArray?> {
            return arrayOfNulls(size)
        }
    }
}
