/*
 * Passes a user id, an optional login and a star type as navigation arguments. They are serialised
 * as int, string, int in a fixed order that the Parcel constructor mirrors.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs

data class SolnoTixArgs(
    val userId: Int,
    val userLogin: String?,
    val starType: Int
) : NavArgs, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(userLogin)
        dest.writeInt(starType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SolnoTixArgs> {
        override fun createFromParcel(parcel: Parcel): SolnoTixArgs {
            return SolnoTixArgs(parcel)
        }

        override fun newArray(size: Int): Array<SolnoTixArgs?> {
            return arrayOfNulls(size)
        }
    }
}
