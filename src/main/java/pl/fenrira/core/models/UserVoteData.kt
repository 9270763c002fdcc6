/*
 * Holds one vote entry on top of UserData, filled by Gson from JSON, passed between Android
 * components as a Parcelable and compared by value. Field order in the parcel constructor must
 * match writeToParcel exactly, each after the superclass part.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class UserVoteData : UserData {
    @Expose
    @SerializedName("timestamp")
    var datetime: Long = 0

    /**
     * The JSON key "ok_count" fills this field, not "count".
     */
    @Expose
    @SerializedName("ok_count")
    var count: Int = 0

    @Expose
    @SerializedName("is_hidden")
    var isHidden: Boolean = false

    @Expose
    var thumbnail: Thumbnail? = null

    var isNew: Boolean = false
    @Expose
    @SerializedName("exist")
    var exists: Boolean = false

    constructor()

    /**
     * Reads in the order written below: long, int, byte, parcelable, byte, byte; a mismatch shifts
     * every later value.
     */
    constructor(parcel: Parcel) : super(parcel) {
        datetime = parcel.readLong()
        count = parcel.readInt()
        isHidden = parcel.readByte() != 0.toByte()
        thumbnail = parcel.readParcelable(Thumbnail::class.java.classLoader)
        isNew = parcel.readByte() != 0.toByte()
        exists = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(datetime)
        parcel.writeInt(count)
        parcel.writeByte(if (isHidden) 1 else 0)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (exists) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class check: a UserVoteData and a subclass instance with the same fields are never
        // equal.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserVoteData

        if (datetime != other.datetime) return false
        if (count != other.count) return false
        if (isHidden != other.isHidden) return false
        if (thumbnail != other.thumbnail) return false
        if (isNew != other.isNew) return false
        if (exists != other.exists) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + datetime.hashCode()
        // Each step multiplies by 31 before adding, so a running result of 1 and a count of 5 give
        // 36.
        result = 31 * result + count
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + isNew.hashCode()
        result = 31 * result + exists.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserVoteData> = object : Parcelable.Creator<UserVoteData> {
            override fun createFromParcel(parcel: Parcel): UserVoteData {
                return UserVoteData(parcel)
            }

            override fun newArray(size: Int): Array<UserVoteData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
