/*
 * Describes a live room whose JSON keys, such as viewers and is_live, Gson maps onto its
 * properties. It flattens itself into a Parcel one field at a time and writes the nested user
 * inline. createFromParcel must read the fields in exactly the order that writeToParcel writes
 * them.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SpecialLiveRoom(
        override val id: Int,
        override val description: String?,
        @SerializedName("viewers") override val viewerCount: Int,
        override val user: CamsUserData,
        @SerializedName("is_live") val isLive: Boolean = false,
        @SerializedName("timestamp_start") val datetime: Long,
        val logo: String? = null,
        val image: String? = null,
        @SerializedName("tips_enabled") override val tipsEnabled: Boolean
) : LiveRoom(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        parcel.writeInt(viewerCount)
        // The user goes in inline with no null marker or type header. CREATOR must therefore call
        // CamsUserData.CREATOR directly at this same position.
        user.writeToParcel(parcel, flags)
        // Booleans are stored as the int 1 or 0. On reading, any nonzero int counts as true.
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeLong(datetime)
        parcel.writeString(logo)
        parcel.writeString(image)
        parcel.writeInt(if (tipsEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SpecialLiveRoom> {
        /**
         * Reads mirror the writes: id, description, viewers, user, live flag, start time, logo,
         * image, tips flag. Moving a write without moving its read shifts every field after it.
         */
        override fun createFromParcel(parcel: Parcel): SpecialLiveRoom =
            SpecialLiveRoom(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                CamsUserData.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<SpecialLiveRoom?> {
            return arrayOfNulls(size)
        }
    }
}
