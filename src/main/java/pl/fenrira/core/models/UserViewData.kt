/*
 * Holds one viewer entry on top of UserData: JSON fields arrive through Gson, the object travels
 * between Android components as a Parcelable, and equals and hashCode compare the added state. The
 * parcel constructor and writeToParcel must keep the same field order, each after the superclass
 * part. The class is open, so subclasses can extend it.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class UserViewData : UserData {
    var viewerId: Int = 0

    @Expose
    @SerializedName("timestamp")
    var datetime: Long = 0

    @Expose
    var count: Int = 0

    @Expose
    @SerializedName("is_hidden")
    var isHidden: Boolean = false

    @Expose
    var thumbnail: Thumbnail? = null

    /**
     * Transient, so Gson ignores it and it stays DEFAULT unless set in code; the parcel still
     * carries it by enum name.
     */
    @Transient
    var type: Viewer = Viewer.DEFAULT

    var isNew: Boolean = false

    @Expose
    @SerializedName("exist")
    var exists: Boolean = false

    constructor()

    constructor(parcel: Parcel) : super(parcel) {
        viewerId = parcel.readInt()
        datetime = parcel.readLong()
        count = parcel.readInt()
        // Booleans travel as one byte each: 1 for true and 0 for false.
        isHidden = parcel.readByte() != 0.toByte()
        thumbnail = parcel.readParcelable(Thumbnail::class.java.classLoader)
        // Restores the enum by its constant name, as written by writeToParcel, not by its wire
        // string, so Viewer.parse is not used here.
        type = Viewer.valueOf(parcel.readString() ?: "")
        isNew = parcel.readByte() != 0.toByte()
        exists = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(viewerId)
        parcel.writeLong(datetime)
        parcel.writeInt(count)
        parcel.writeByte(if (isHidden) 1 else 0)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeString(type.name)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (exists) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserViewData

        if (datetime != other.datetime) return false
        if (count != other.count) return false
        if (isHidden != other.isHidden) return false
        if (thumbnail != other.thumbnail) return false
        if (type != other.type) return false
        if (isNew != other.isNew) return false
        if (exists != other.exists) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + datetime.hashCode()
        result = 31 * result + count
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + isNew.hashCode()
        result = 31 * result + exists.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserViewData> = object : Parcelable.Creator<UserViewData> {
            override fun createFromParcel(parcel: Parcel): UserViewData {
                return UserViewData(parcel)
            }

            override fun newArray(size: Int): Array<UserViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
