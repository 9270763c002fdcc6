/*
 * Base for a parcelable image holding an id, a url and a mutable selection flag. Subclasses read a
 * parcel through the protected constructor, which must match writeToParcel's order: id, url, then
 * the selected flag as one byte.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

abstract class AbstractImage(id: Long, url: String) : Parcelable {

    /**
     * Being open, id may be overridden, and writeToParcel then writes the overriding value.
     */
    open val id: Long = id

    val url: String = url

    var selected = false

    constructor(url: String) : this(0, url)

    /**
     * A null string in the parcel becomes an empty url instead of failing.
     */
    protected constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString() ?: "") {
        selected = parcel.readByte() == 1.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(url)
        dest.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
