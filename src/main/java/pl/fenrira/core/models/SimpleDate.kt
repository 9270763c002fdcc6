/*
 * Holds a calendar date as three ints with a 1-based month, works out how many days that month has
 * through Calendar, and writes and reads itself through a Parcel in year, month, day order.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

data class SimpleDate(
    override val year: Int,
    override val monthOfYear: Int,
    override val dayOfMonth: Int
) : Date,
    Parcelable {
    override val daysInMonth: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            // Calendar months are zero-based, so month 1 is stored as 0 and month 12 as 11.
            calendar.set(Calendar.MONTH, monthOfYear - 1)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // The actual maximum depends on the year set above, so February gives 29 in a leap
            // year and 28 otherwise.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

    override fun toString(): String {
        // No zero padding is added, so month 3 and day 5 print as 3 and 5, not 03 and 05.
        return "$year-$monthOfYear-$dayOfMonth"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeInt(monthOfYear)
        parcel.writeInt(dayOfMonth)
    }

    companion object CREATOR : Parcelable.Creator<SimpleDate> {
        /**
         * Kotlin evaluates arguments left to right, so the three reads line up with the year,
         * month, day order of writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            SimpleDate(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<SimpleDate?> = arrayOfNulls(size)
    }
}
