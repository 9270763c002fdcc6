/*
 * Copies and compares Parcelables through android.os.Parcel. Lists are wrapped in a private
 * DataList parcelable that writes a count followed by each item. roundTrip writes through
 * writeList, rewinds, and reads back through readList, so both sides must agree on the DataList
 * layout.
 */
package pl.fenrira.core.utils

import android.os.Parcel
import android.os.Parcelable

object ParcelUtil {
    @JvmStatic
    fun roundTrip(obj: Parcelable): Parcelable {
        val dest = Parcel.obtain()
        writeList(dest, 0, listOf(obj))
        dest.setDataPosition(0)
        val copy = readList(dest)[0]
        // Clean up parcel from memory.
        dest.recycle()
        return copy
    }

    @JvmStatic
    fun readList(parcel: Parcel): List<Parcelable> {
        val list: DataList<Parcelable>? = parcel.readParcelable(DataList::class.java.classLoader)
        // A null DataList yields an empty list.
        return list?.list ?: emptyList()
    }

    @JvmStatic
    fun writeList(parcel: Parcel, flags: Int, list: List<Parcelable>) {
        parcel.writeParcelable(DataList(list), flags)
    }

    /**
     * Returns false if either writeToParcel throws; otherwise the result is a == b.
     */
    fun sameContent(a: Parcelable, b: Parcelable) =
        try {
            val rawLeft = Parcel.obtain()
            val rawRight = Parcel.obtain()
            try {
                a.writeToParcel(rawLeft, 0)
                b.writeToParcel(rawRight, 0)
                a == b
            } finally {
                rawLeft.recycle()
                rawRight.recycle()
            }
        } catch (e: Exception) {
            false
        }

    private data class DataList<T : Parcelable>(
        val list: List<T>,
    ) : Parcelable {

        /**
         * The layout is the size first, then each item. createFromParcel reads in that same order,
         * using DataList's class loader.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(list.size)
            for (item in list) {
                out.writeParcelable(item, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DataList<*>> = DataListCreator()
        }

        class DataListCreator : Parcelable.Creator<DataList<*>> {
            override fun createFromParcel(parcel: Parcel): DataList<*> {
                val count = parcel.readInt()
                val list = ArrayList<Parcelable?>(count)
                for (itemIndex in 0 until count) {
                    list.add(parcel.readParcelable<Parcelable>(DataList::class.java.classLoader))
                }
                @Suppress("UNCHECKED_CAST")
                return DataList(list as List<Parcelable>)
            }

            override fun newArray(size: Int): Array<out DataList<*>?> {
                return arrayOfNulls(size)
            }
        }

    }
}
