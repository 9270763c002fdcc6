/*
 * Writes an IntRange to a Parcel as two ints, first then last, and readSize reads them back in
 * that same order.
 */
package pl.fenrira.core.utils

import android.os.Parcel

object SizeParcelHelper {
    fun readSize(parcel: Parcel): IntRange = IntRange(parcel.readInt(), parcel.readInt())
    fun IntRange.writeSize(parcel: Parcel, flags: Int) {
        parcel.writeInt(first)
        parcel.writeInt(last)
    }
}
