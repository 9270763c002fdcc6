/*
 * Holds a live room's id, description, viewer count, user, optional thumbnails and tips flag,
 * mapped from JSON names by Gson annotations and passed between Android components in a Parcel.
 * The CREATOR's createFromParcel must read the fields in the same order that writeToParcel writes
 * them, because a Parcel carries no field names.
 */
package pl.fenrira.core.models

import android.os.Parcel
import com.google.gson.annotations.SerializedName

data class NormalLiveRoom(
        override val id: Int,
        override val description: String?,
        @SerializedName("viewers")
        override val viewerCount: Int,
        override val user: CamsUserData,
        val thumbnails: ThumbnailsArray? = null,
        @SerializedName("tips_enabled")
        override val tipsEnabled: Boolean
) : LiveRoom() {

    companion object CREATOR : android.os.Parcelable.Creator<NormalLiveRoom> {
        override fun createFromParcel(parcel: Parcel): NormalLiveRoom {
            // Thumbnails are read only when the presence flag is nonzero, so a null value takes
            // one int and no creator call.
            return NormalLiveRoom(
                    id = parcel.readInt(),
                    description = parcel.readString(),
                    viewerCount = parcel.readInt(),
                    user = CamsUserData.CREATOR.createFromParcel(parcel),
                    thumbnails = if (parcel.readInt() == 0) null else ThumbnailsArray.CREATOR.createFromParcel(parcel),
                    tipsEnabled = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NormalLiveRoom?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(description)
        out.writeInt(viewerCount)
        user.writeToParcel(out, flags)
        // presence flag precedes the optional thumbnails
        if (thumbnails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            thumbnails.writeToParcel(out, flags)
        }
        // Written as 1 or 0; reading treats any nonzero int as true.
        out.writeInt(if (tipsEnabled) 1 else 0)
    }
}
