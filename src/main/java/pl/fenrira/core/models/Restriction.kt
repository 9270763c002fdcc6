/*
 * Parcelable holder of an optional code and message plus type and url, written and read in the
 * fixed order code, message, type, url.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

class Restriction(var code: Int?, var message: String?) : Parcelable {
    var type: String? = null
    var url: String? = null

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other misaligns
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
        type = parcel.readString()
        url = parcel.readString()
    }

    /**
     * Known string values for type.
     */
    object Type {
        const val POPUP = "popup"
        const val INLINE = "inline"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null code distinct from a number, which the readValue cast restores.
        parcel.writeValue(code)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Restriction> {
        override fun createFromParcel(parcel: Parcel): Restriction {
            return Restriction(parcel)
        }

        override fun newArray(size: Int): Array<Restriction?> {
            return arrayOfNulls(size)
        }
    }
}
