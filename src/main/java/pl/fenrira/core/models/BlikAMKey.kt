/*
 * A BLIK key pairing a numeric id with a label, mapped from JSON by its Gson names and passed
 * between Android components as a Parcelable that writes the id, then the label.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BlikAMKey(@SerializedName("blik_am_key") val id: Long, @SerializedName("blik_am_label") val label: String): Parcelable {
    companion object {
        val EMPTY = BlikAMKey(0, "Null")

        @JvmField val CREATOR = object : Parcelable.Creator<BlikAMKey> {
            override fun createFromParcel(parcel: Parcel) : BlikAMKey {
                // Reads the two fields in the order writeToParcel writes them; the !! throws if
                // the label slot held null.
                return BlikAMKey(parcel.readLong(), parcel.readString()!!)
            }
            override fun newArray(size: Int) = arrayOfNulls<BlikAMKey>(size)
        }
    }
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id); out.writeString(label)
    }

}
