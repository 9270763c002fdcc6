/*
 * Holds one user's profile fields behind AbsUserData and makes them Parcelable. During JSON
 * parsing, role is read through RoleDeserializer. In the parcel, role is written as a presence
 * flag and then the enum constant's name, which is read back with Role.valueOf. Every other field
 * is read in exactly the order writeToParcel writes it, so the two lists must change together.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter

import pl.fenrira.core.sync.deserializers.RoleDeserializer

data class CamsUserData(
        override val id: Int,
        override val login: String,
        override val gender: String,
        override val age: Int = 0,
        override val star: Int = 0,
        override val photoId: Int = 0,
        override val avatar64: String? = null,
        override val avatar96: String? = null,
        override val color: String? = null,
        override val firstName: String? = null,
        override val isOnline: Boolean = true,
        override val lang: String? = null,
        override val location: String? = null,
        @JsonAdapter(RoleDeserializer::class)
        override val role: Role? = Role.NONE

) : AbsUserData, Parcelable {

    /**
     * login and gender are non-null and are always written, so their reads use !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.run {
                // A flag of 0 means the writer stored a null role and wrote no string after it.
                val nullExists = readInt() == 0
                if (nullExists)
                    return@run null;

                // The stored name must match a current Role constant, or valueOf throws
                // IllegalArgumentException.
                return@run Role.valueOf(readString()!!)
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(login)
            writeString(gender)
            writeInt(age)
            writeInt(star)
            writeInt(photoId)
            writeString(avatar64)
            writeString(avatar96)
            writeString(color)
            writeString(firstName)
            // Stored as 1 or 0 and read back as true for any non-zero value.
            writeInt(if (isOnline) 1 else 0)
            writeString(lang)
            writeString(location)
            // Inside this block the receiver is role, so name is the enum constant's name, and
            // return@with leaves only this inner block.
            with(role) {
                if (this == null) {
                    writeInt(0)
                    return@with
                }

                writeInt(1)
                writeString(name)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CamsUserData> {
            override fun createFromParcel(parcel: Parcel): CamsUserData {
                return CamsUserData(parcel)
            }

            // Returns an array of nulls of the requested size, for the framework to fill.
            override fun newArray(size: Int): Array<CamsUserData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
