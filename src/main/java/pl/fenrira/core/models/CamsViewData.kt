/*
 * Holds one user's profile in a form that Gson can read from JSON and that Android components can
 * pass to each other as a Parcelable. Where JSON keys differ from the property names,
 * SerializedName maps them, and RoleDeserializer parses the role. writeToParcel and CREATOR must
 * handle the fields in the same order, so adding or reordering a property means changing both.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.RoleDeserializer

data class CamsViewData constructor(
    override val id: Int,
    override val login: String,
    @SerializedName("av_64")
    override val avatar64: String? = null,
    @SerializedName("av_96")
    override val avatar96: String? = null,
    @SerializedName("photo_id")
    override val photoId: Int = 0,
    @SerializedName("gwiazda")
    override val star: Int = 0,
    override val color: String? = null,
    override val lang: String? = null,
    @SerializedName("wiek")
    override val age: Int = 0,
    @SerializedName("sex")
    override val gender: String,
    @SerializedName("is_online")
    override val isOnline: Boolean,
    @SerializedName("name")
    override val firstName: String? = null,
    override val location: String? = null,
    @SerializedName("acl_role")
    @JsonAdapter(RoleDeserializer::class)
    override val role: Role = Role.NONE
) : Parcelable, AbsUserData {
    override fun describeContents() = 0

    /**
     * Booleans are written as 1 or 0 and the role as its enum name, and nullable strings go
     * straight to writeString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(login)
        writeString(avatar64)
        writeString(avatar96)
        writeInt(photoId)
        writeInt(star)
        writeString(color)
        writeString(lang)
        writeInt(age)
        writeString(gender)
        writeInt(if (isOnline) 1 else 0)
        writeString(firstName)
        writeString(location)
        // This name is read back with Role.valueOf, which throws if no constant has that exact
        // name.
        writeString(role.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CamsViewData> {
            // Values are read in the order writeToParcel wrote them. Login and gender are asserted
            // non-null with !!, and any nonzero int counts as online.
            override fun createFromParcel(parcel: Parcel) = CamsViewData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                Role.valueOf(parcel.readString()!!),
            )

            override fun newArray(size: Int): Array<CamsViewData?> = arrayOfNulls(size)
        }
    }
}
