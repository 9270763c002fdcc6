/*
 * Holds one friend entry decoded from JSON, with some Gson field names differing from the property
 * names. It also passes between Android components as a Parcelable. The parcel stores no names, so
 * writeToParcel and CREATOR.createFromParcel must keep the same field order and types. key returns
 * id for KeyedItem lookups.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import pl.fenrira.core.utils.interfaces.KeyedItem

data class Friend2(override val id: Int, override val login: String, @SerializedName("av_96") override val avatar: String?,
                   override val star: Int, override val name: String?, override val age: Int, override val gender: String?,
                   val timestamp: Long, @SerializedName("in_relationship") val inRelationship: Boolean, @SerializedName("exist") val exists: Boolean) : User1, User2, KeyedItem, Parcelable {

    /**
     * Always returns id, so it is never null despite the nullable type.
     */
    override val key: Int?
        get() = id

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(login)
        out.writeString(avatar)
        out.writeInt(star)
        out.writeString(name)
        out.writeInt(age)
        out.writeString(gender)
        out.writeLong(timestamp)
        // Booleans are sent as ints: true writes 1, and the reader treats any nonzero value as
        // true.
        out.writeInt((if (inRelationship) 1 else 0))
        out.writeInt((if (exists) 1 else 0))
    }

    companion object {

        @JvmField
		val CREATOR: Parcelable.Creator<Friend2> = object : Parcelable.Creator<Friend2> {
            override fun createFromParcel(`in`: Parcel): Friend2 {
                // login is read with !!, so a parcel holding null in the login slot throws here.
                return Friend2(`in`.readInt(), `in`.readString()!!, `in`.readString(),
                        `in`.readInt(), `in`.readString(), `in`.readInt(), `in`.readString(),
                        `in`.readLong(), `in`.readInt() != 0, `in`.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Friend2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
