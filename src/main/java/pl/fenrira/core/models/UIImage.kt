/*
 * Wraps an image with a selection flag and a list id, and writes and reads all three through a
 * Parcel in one fixed order.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.github.nitrico.lastadapter.StableId

data class UIImage<I : AbstractImage>(
        val data: I,
        var selected: Boolean = false,
        override val stableId: Long = (data as? LocalImage)?.id ?: -1
) : Parcelable, StableId {

    companion object CREATOR : Parcelable.Creator<UIImage<*>> {

        override fun createFromParcel(parcel: Parcel): UIImage<*>? {
            // Reads fields in the order writeToParcel writes them (image, flag as int, id); any
            // nonzero int counts as selected.
            return UIImage<AbstractImage>(
                    parcel.readParcelable<AbstractImage>(UIImage::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<UIImage<*>?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(data, flags)
        out.writeInt(if (selected) 1 else 0)
        out.writeLong(stableId)
    }
}
