/*
 * Holds a user's id and login plus an optional avatar, a photo id, a notification flag and an
 * optional gift id. They are parcelled positionally, and the Parcel constructor reads them in the
 * order writeToParcel writes them.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.navigation.NavArgs

@Keep
data class TalkArgs(
    val userId: Int,
    val userLogin: String,
    val avatar: String? = null,
    val photoId: Int = 0,
    val notification: Boolean = false,
    val giftId: Int? = null,
) : NavArgs, Parcelable {
    /**
     * Arguments are evaluated left to right, so the gift flag is read before the conditional
     * second read decides whether a gift id follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(userLogin)
        dest.writeString(avatar)
        dest.writeInt(photoId)
        dest.writeInt(if (notification) 1 else 0)
        // presence flag precedes the optional gift id
        if (giftId != null) {
            dest.writeInt(1)
            dest.writeInt(giftId)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TalkArgs> {
        override fun createFromParcel(parcel: Parcel): TalkArgs {
            return TalkArgs(parcel)
        }

        override fun newArray(size: Int): Array<TalkArgs?> {
            return arrayOfNulls(size)
        }
    }
}
