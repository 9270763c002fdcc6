/*
 * Carries a room id, a user login and a fetch flag as navigation arguments. They are flattened to
 * a Parcel as int, string, int, and the Parcel constructor reads them back in that same order.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs

data class CamsArgs(
        val roomId: Int,
        val userLogin: String,
        val fetchNewData: Boolean
): NavArgs, Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so each read takes the next value written. A
     * null login in the parcel fails the !! assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(roomId)
        dest.writeString(userLogin)
        dest.writeInt(if (fetchNewData) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CamsArgs> {
        override fun createFromParcel(parcel: Parcel) = CamsArgs(parcel)
        override fun newArray(size: Int): Array<CamsArgs?> = arrayOfNulls(size)
    }
}
