/*
 * Carries two navigation flags as Parcelable arguments: writeToParcel stores each one as an int,
 * and CREATOR reads them back in the same order, so both sides must keep openRegulars first.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs

data class ViewersArgs(val openRegulars: Boolean, val fetchNewData: Boolean): NavArgs, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewersArgs> = object : Parcelable.Creator<ViewersArgs> {
            override fun createFromParcel(parcel: Parcel): ViewersArgs {
                // Any nonzero int reads as true, and the first int read is openRegulars.
                return ViewersArgs(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ViewersArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (openRegulars) 1 else 0)
        parcel.writeInt(if (fetchNewData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
