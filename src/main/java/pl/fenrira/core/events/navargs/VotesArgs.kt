/*
 * Carries one fetchNewData flag as Parcelable navigation arguments, written as a single int that
 * CREATOR turns back into a Boolean.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs

data class VotesArgs(val fetchNewData: Boolean): NavArgs, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VotesArgs> = object : Parcelable.Creator<VotesArgs> {
            override fun createFromParcel(parcel: Parcel): VotesArgs {
                return VotesArgs(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<VotesArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // True is stored as 1 and false as 0, and on reading any nonzero value gives true.
        parcel.writeInt(if (fetchNewData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
