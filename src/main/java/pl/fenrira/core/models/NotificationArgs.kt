/*
 * Bundles the inputs for one notification and passes them through a Parcel, writing and reading
 * the fields in one fixed order, so writeToParcel and createFromParcel must change together.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import pl.fenrira.core.events.profil.ProfileOpenEvent

/**
 * notificationName defaults to pushType followed by name, with nulls as empty (pushType "chat" and
 * name "7" give "chat7"); openEvent defaults to a ProfileOpenEvent built from userLogin, even a
 * null one.
 */
data class NotificationArgs(
    var title: String? = null,
    var message: String? = null,
    var pushType: String? = null,
    var autoCancel: Boolean = false,
    var userLogin: String? = null,
    var imageUrl: String? = null,
    var name: String? = null,
    var notificationName: String? = pushType.orEmpty() + name.orEmpty(),
    var openEvent: ProfileOpenEvent? = ProfileOpenEvent(userLogin)
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<NotificationArgs> {
        /**
         * Derived fields are read back as stored, not recomputed.
         */
        override fun createFromParcel(p: Parcel): NotificationArgs =
            NotificationArgs(
                p.readString(),
                p.readString(),
                p.readString(),
                p.readInt() != 0,
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readParcelable(NotificationArgs::class.java.classLoader)
            )

        override fun newArray(size: Int): Array<NotificationArgs?> = arrayOfNulls(size)

        /**
         * Built with all defaults, so its notificationName is empty.
         */
        @JvmField
        val EMPTY = NotificationArgs()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(pushType)
        dest.writeInt(if (autoCancel) 1 else 0)
        dest.writeString(userLogin)
        dest.writeString(imageUrl)
        dest.writeString(name)
        dest.writeString(notificationName)
        dest.writeParcelable(openEvent, flags)
    }
}
