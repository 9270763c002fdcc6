/*
 * Bundles navigation arguments centred on one user: identity, photo, filters, display toggles and
 * an optional nested Parcelable. The Parcel layout is positional: writeToParcel emits fourteen
 * values and the Parcel constructor consumes them in the same sequence. Adding, removing or
 * reordering a field must therefore change both in step.
 */
package pl.fenrira.core.events.navargs

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.navigation.NavArgs

@Keep
data class ProposalArgs(
    val userId: Int = 0,
    val userLogin: String,
    val selectedPhotoId: Int = 0,
    val city: String? = null,
    val age: Int = 0,
    val target: String? = null,
    val loginList: List<String> = listOf(userLogin),
    val showMenu: Boolean = false,
    val showComments: Boolean = false,
    val openExtras: Parcelable? = null,
    val editModule: String? = null,
    val showGallery: Boolean = false,
    val hasError: Boolean = false,
    val navigatorName: String? = null,
) : NavArgs, Parcelable {
    /**
     * Nullable strings round-trip through readString. userLogin and loginList are asserted
     * non-null and throw if the parcel holds null in their slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createStringArrayList()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(ProposalArgs::class.java.classLoader),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(userLogin)
        dest.writeInt(selectedPhotoId)
        dest.writeString(city)
        dest.writeInt(age)
        dest.writeString(target)
        dest.writeStringList(loginList)
        dest.writeInt(if (showMenu) 1 else 0)
        dest.writeInt(if (showComments) 1 else 0)
        // writeParcelable records the concrete class name before the content, which is how
        // readParcelable picks the creator on the way back.
        dest.writeParcelable(openExtras, flags)
        dest.writeString(editModule)
        dest.writeInt(if (showGallery) 1 else 0)
        dest.writeInt(if (hasError) 1 else 0)
        dest.writeString(navigatorName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProposalArgs> {
        override fun createFromParcel(parcel: Parcel): ProposalArgs {
            return ProposalArgs(parcel)
        }

        override fun newArray(size: Int): Array<ProposalArgs?> {
            return arrayOfNulls(size)
        }
    }
}
