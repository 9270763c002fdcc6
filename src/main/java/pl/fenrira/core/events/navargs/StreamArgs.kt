/*
 * Carries a live room plus an optional user and two int values, inAnim and outAnim. The room goes
 * through writeParcelable, which tags it with its class. The optional user is written inline
 * through its own writeToParcel after a presence int and read back directly via CamsUser.CREATOR,
 * so both sides must keep that pairing.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.fenrira.core.models.CamsUser
import pl.fenrira.core.models.LiveRoom

data class StreamArgs(
    val room: LiveRoom,
    val singleTop: Boolean = true,
    val camsUser: CamsUser? = null,
    val inAnim: Int = 0,
    val outAnim: Int = 0,
): NavArgs, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(StreamArgs::class.java.classLoader)!!,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else CamsUser.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(room, flags)
        dest.writeInt(if (singleTop) 1 else 0)
        // presence flag precedes the optional user
        if (camsUser == null) dest.writeInt(0) else {
            dest.writeInt(1)
            camsUser.writeToParcel(dest, flags)
        }
        dest.writeInt(inAnim)
        dest.writeInt(outAnim)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StreamArgs> {
        override fun createFromParcel(parcel: Parcel) = StreamArgs(parcel)
        override fun newArray(size: Int): Array<StreamArgs?> = arrayOfNulls(size)
    }
}
