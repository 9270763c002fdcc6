/*
 * Holds three media picker settings and round-trips them through a Parcel as three ints. The
 * booleans are stored as 1 or 0 and restored by comparing against zero.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable

/**
 * This is a plain class, not a data class, so two instances with equal fields still compare
 * unequal. It also does not implement NavArgs.
 */
class MediaSelectArgs(
    val multiSelect: Boolean,
    val maxSelection: Int,
    val showCamera: Boolean
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (multiSelect) 1 else 0)
        // maxSelection is passed through unchanged, including zero or negative values.
        dest.writeInt(maxSelection)
        dest.writeInt(if (showCamera) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaSelectArgs> {
        override fun createFromParcel(parcel: Parcel): MediaSelectArgs {
            return MediaSelectArgs(parcel)
        }

        override fun newArray(size: Int): Array<MediaSelectArgs?> {
            return arrayOfNulls(size)
        }
    }
}
