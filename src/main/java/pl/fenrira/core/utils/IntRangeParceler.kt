package pl.fenrira.core.utils

import android.os.Parcel
import kotlinx.parcelize.Parceler

/**
 * Writes an IntRange as its first and last value and reads it back in the same order.
 */
object IntRangeParceler : Parceler<IntRange> {
    override fun create(parcel: Parcel): IntRange = IntRange(parcel.readInt(), parcel.readInt())

    override fun IntRange.write(parcel: Parcel, flags: Int) {
        parcel.writeInt(first)
        parcel.writeInt(last)
    }
}
