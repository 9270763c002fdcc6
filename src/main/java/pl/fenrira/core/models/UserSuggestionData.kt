/*
 * Adds a thumbnail to UserData for Gson and Parcelable use, keeping the inherited parcel layout
 * and equality and extending both with that one field.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class UserSuggestionData : UserData {
    @Expose
    var thumbnail: Thumbnail? = null

    constructor()

    /**
     * Reads the superclass fields first, then the thumbnail, mirroring writeToParcel; changing
     * either order corrupts the restored object.
     */
    constructor(parcel: Parcel) : super(parcel) {
        thumbnail = parcel.readParcelable(Thumbnail::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(thumbnail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison means a subclass instance is never equal to a
        // UserSuggestionData, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserSuggestionData

        if (thumbnail != other.thumbnail) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null thumbnail contributes 0, so equal objects with no thumbnail still hash alike.
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserSuggestionData(super=${super.toString()}" +
                ",thumbnail=$thumbnail)"
    }

    companion object CREATOR : Parcelable.Creator<UserSuggestionData> {
        override fun createFromParcel(parcel: Parcel): UserSuggestionData {
            return UserSuggestionData(
                parcel
            )
        }

        override fun newArray(size: Int): Array<UserSuggestionData?> {
            return arrayOfNulls(size)
        }
    }
}
