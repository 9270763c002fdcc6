/*
 * Pairs a TipRank with a position and a list id, and parcels them as position, then the rank's own
 * fields, then the id.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.github.nitrico.lastadapter.StableId
import kotlinx.parcelize.parcelableCreator

data class UITipRank(val position: Int, val data: TipRank, override val stableId: Long = data.id.toLong()) : Parcelable, StableId {

    companion object CREATOR : Parcelable.Creator<UITipRank> {

        override fun createFromParcel(parcel: Parcel): UITipRank? {
            // Must read in writeToParcel's order; the TipRank is read inline by its generated
            // creator to match data.writeToParcel, not as a nested parcelable.
            return UITipRank(
                    parcel.readInt(),
                    parcelableCreator<TipRank>().createFromParcel(parcel),
                    parcel.readLong()
            )
        }
        override fun newArray(size: Int): Array<UITipRank?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        data.writeToParcel(out, flags)
        out.writeLong(stableId)
    }
}
