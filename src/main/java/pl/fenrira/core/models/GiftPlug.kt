/*
 * Holds a gift placeholder entry, with Gson fields marked @Expose and colors decoded from hex by
 * HexArrayDeserializer. gender has a default of "all" when the primary constructor is called
 * without it. The parcel layout is an int, an int array and three strings. createFromParcel reads
 * them in that order and requires each one to be non-null.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter

import pl.fenrira.core.sync.deserializers.HexArrayDeserializer

/**
 * A data class compares IntArray by reference, so two GiftPlugs with equal color contents are not
 * equal and may hash differently.
 */
@Suppress("ArrayInDataClass")
data class GiftPlug(
        @Expose val id: Int,
        @Expose @JsonAdapter(HexArrayDeserializer::class) val colors: IntArray,
        @Expose val text: String,
        @Expose val url: String,
        val gender: String = "all"
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // writeIntArray stores the length and then the elements, and createIntArray reads both
        // back into a new array.
        dest.writeIntArray(colors)
        dest.writeString(text)
        dest.writeString(url)
        dest.writeString(gender)
    }

    companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<GiftPlug> = object : Parcelable.Creator<GiftPlug> {
            override fun createFromParcel(parcel: Parcel): GiftPlug {
                return GiftPlug(
                        parcel.readInt(),
                        parcel.createIntArray()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<GiftPlug?> {
                return arrayOfNulls(size)
            }
        }
    }
}
