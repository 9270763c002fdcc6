/*
 * Carries the openPairs and fetchNewData flags as Parcelable navigation arguments, and
 * writeToParcel and CREATOR share one field order with openPairs first.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs

data class YesNoArgs(val openPairs: Boolean, val fetchNewData: Boolean): NavArgs, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YesNoArgs> = object : Parcelable.Creator<YesNoArgs> {
            override fun createFromParcel(parcel: Parcel): YesNoArgs {
                return YesNoArgs(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<YesNoArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, YesNoArgs(true, false) writes 1 then 0, which createFromParcel reads back
        // as the same pair.
        parcel.writeInt(if (openPairs) 1 else 0)
        parcel.writeInt(if (fetchNewData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
