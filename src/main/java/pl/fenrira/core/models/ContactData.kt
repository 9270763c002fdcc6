/*
 * Holds a contact's profile fields and message counters, filled from JSON by Gson (gender and role
 * go through custom deserializers) and passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the private Parcel constructor reads them
 * back in that same order. CREATOR links that constructor to Android's parcel mechanism. Role is
 * written as a presence flag, followed by its name only when it is present.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.GenderDeserializer
import pl.fenrira.core.sync.deserializers.RoleDeserializer

/**
 * ContactData class contains serializable data about user contact.
 */
data class ContactData(
    override var id: Int,
    override var login: String,
    @SerializedName("av_64")
    override val avatar64: String? = null,
    @SerializedName("av_96")
    override val avatar96: String? = null,
    override val age: Int = 0,
    override val color: String? = null,
    override val star: Int = 0,
    override val lang: String? = null,
    @SerializedName("first_name")
    override val firstName: String? = null,
    @SerializedName("is_online")
    override val isOnline: Boolean = false,
    @JsonAdapter(GenderDeserializer::class)
    override val gender: String = "",
    @SerializedName("photo_id")
    override val photoId: Int = 0,
    override val location: String? = null,
    @JsonAdapter(RoleDeserializer::class)
    override val role: Role? = null,
    var messages: Int = 0,
    @SerializedName("messages_all")
    var messagesAll: Int = 0,
    @SerializedName("datetime_stamp")
    var datetimeStamp: Long = 0,
    val state: Int = 0
) : GenericUserData() {

    /**
     * Reads must match writeToParcel field by field in order and type. Login and gender are cast
     * to non-null String, so the parcel must hold non-null values there.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        login = parcel.readString() as String,
        avatar64 = parcel.readString(),
        avatar96 = parcel.readString(),
        age = parcel.readInt(),
        color = parcel.readString(),
        star = parcel.readInt(),
        lang = parcel.readString(),
        firstName = parcel.readString(),
        isOnline = parcel.readInt() != 0,
        gender = parcel.readString() as String,
        photoId = parcel.readInt(),
        location = parcel.readString(),
        role = if (parcel.readInt() == 0) null else Role.valueOf(parcel.readString() as String),
        messages = parcel.readInt(),
        messagesAll = parcel.readInt(),
        datetimeStamp = parcel.readLong(),
        state = parcel.readInt()
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(login)
        out.writeString(avatar64)
        out.writeString(avatar96)
        out.writeInt(age)
        out.writeString(color)
        out.writeInt(star)
        out.writeString(lang)
        out.writeString(firstName)
        // The boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isOnline) 1 else 0)
        out.writeString(gender)
        out.writeInt(photoId)
        out.writeString(location)
        // The flag tells the reader whether a name follows. For a null role only 0 is written, so
        // the next int read is messages.
        out.writeInt(if (role == null) 0 else 1)
        if (role != null) {
            // The name is read back with Role.valueOf, so it must match an existing Role constant.
            out.writeString(role.name)
        }
        out.writeInt(messages)
        out.writeInt(messagesAll)
        out.writeLong(datetimeStamp)
        out.writeInt(state)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactData> {

            override fun createFromParcel(parcel: Parcel): ContactData {
                return ContactData(parcel)
            }

            override fun newArray(size: Int): Array<ContactData?> {
                return arrayOfNulls(size)
            }
        }
    }


}
