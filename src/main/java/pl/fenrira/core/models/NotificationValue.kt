/*
 * Defines the notification payload variants, each tagged with a `valueType` string from the shared
 * constants below. Each variant can write itself into an Android Parcel and be rebuilt by its
 * CREATOR. Each `createFromParcel` must read fields in exactly the order and types its
 * `writeToParcel` wrote them, or later fields come back shifted or garbled. Some variants also
 * expose a `source` string or user fields through the `Photo1`, `Photo2` and `User1` interfaces,
 * and `SerializedName` maps the JSON keys Gson reads.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

sealed class NotificationValue : android.os.Parcelable {
    /**
     * Every variant except `Unknown` returns one of the companion constants here. `Unknown`
     * returns whatever tag it was built with.
     */
    abstract val valueType: String

    data class Star(
            @SerializedName("product_id") val productId: Long,
            @SerializedName("sex") val gender: String,
            @SerializedName("days") val duration: Int
    ) : NotificationValue() {
        /**
         * This is a body property, not a constructor parameter, so it is left out of the data
         * class `equals`, `copy` and `toString`. It is also never parceled, because the
         * initializer restores it on every construction.
         */
        override val valueType: String = TYPE_STAR

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes long, string, int. `CREATOR` below reads in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(productId)
            parcel.writeString(gender)
            parcel.writeInt(duration)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Star> = object : Parcelable.Creator<Star> {
                // The `!!` matches the non-null `gender` type, so a null string read from the
                // parcel throws here.
                override fun createFromParcel(parcel: Parcel) = Star(parcel.readLong(),
                        parcel.readString()!!, parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<Star>(size)
            }
        }
    }

    data class Live(val isLive: Boolean,
                    val avatarGif: String?,
                    val avatar: String?,
                    val avatarBase64: String?) : NotificationValue() {
        override val valueType: String = TYPE_LIVE

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The Boolean is stored as 1 or 0. The reader treats any nonzero int as true.
            parcel.writeInt(if (isLive) 1 else 0)
            parcel.writeString(avatarGif)
            parcel.writeString(avatar)
            parcel.writeString(avatarBase64)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Live> = object : Parcelable.Creator<Live> {
                // All three avatar strings are nullable, so they are read without assertions and
                // nulls round-trip unchanged.
                override fun createFromParcel(parcel: Parcel) = Live(parcel.readInt() != 0,
                    parcel.readString(), parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<Live>(size)
            }
        }
    }

    data class Thumbnail(val value: String) : NotificationValue(), Photo1 {
        /**
         * Mirrors `value` so that `Photo1` consumers can read the thumbnail as a source.
         */
        override val source: String?
            get() = value

        override val valueType: String = TYPE_THUMBNAIL

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Thumbnail> = object : Parcelable.Creator<Thumbnail> {
                override fun createFromParcel(parcel: Parcel) = Thumbnail(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Thumbnail>(size)
            }
        }
    }

    data class Photo(override val photoId: Long,
                     val value: String) : NotificationValue(), Photo2 {
        /**
         * `ownerId` is neither a constructor parameter nor written to the parcel. Nothing in this
         * class assigns it, so it reads 0, including after `createFromParcel`.
         */
        override var ownerId: Long = 0
            private set
        override val source: String?
            get() = value

        override val valueType: String = TYPE_PHOTO

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only `photoId` and `value` go into the parcel; `ownerId` is not included.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(photoId)
            parcel.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
                override fun createFromParcel(parcel: Parcel) = Photo(parcel.readLong(), parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
            }
        }
    }

    /**
     * `Video` has the same parcel layout as `Photo` (a long, then a string). Only the class's own
     * `CREATOR` decides which type is rebuilt.
     */
    data class Video(override val photoId: Long,
                     val value: String) : NotificationValue(), Photo2 {
        override var ownerId: Long = 0
            private set
        override val source: String?
            get() = value

        override val valueType: String = TYPE_VIDEO

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(photoId)
            parcel.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
                override fun createFromParcel(parcel: Parcel) = Video(parcel.readLong(), parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Video>(size)
            }
        }
    }

    data class Gift(val value: Long) : NotificationValue(), Photo1 {
        /**
         * Computed on every access from the gift id at `SIZE_140`. The fully qualified name is
         * needed because this nested `Gift` shadows the model class of the same name.
         */
        override val source: String
            get() = pl.fenrira.core.models.Gift.getUrl(value, pl.fenrira.core.models.Gift.SIZE_140)

        override val valueType: String = TYPE_GIFT

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(value)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Gift> = object : Parcelable.Creator<Gift> {
                override fun createFromParcel(parcel: Parcel) = Gift(parcel.readLong())

                override fun newArray(size: Int) = arrayOfNulls<Gift>(size)
            }
        }
    }

    /**
     * `id` defaults to 0 when a caller omits it.
     */
    data class User(override val id: Int = 0,
               override val login: String,
               override val avatar: String?,
               override val star: Int) : NotificationValue(), User1{
        override val valueType: String = TYPE_USER

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(login)
            parcel.writeString(avatar)
            parcel.writeInt(star)
        }

        companion object CREATOR : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel) = User(parcel.readInt(),
                    parcel.readString()!!, parcel.readString(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }

    /**
     * This is a plain class, not a data class, so two `Unknown` values with the same tag are not
     * equal. Its only state is the raw tag, which is written to and read back from the parcel.
     */
    class Unknown(@SerializedName("type") override val valueType: String) : NotificationValue() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(valueType)
        }

        companion object CREATOR : Parcelable.Creator<Unknown> {
            override fun createFromParcel(parcel: Parcel) = Unknown(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Unknown>(size)
        }
    }

    /**
     * These strings are the `valueType` tags. Note that `Live` uses "cam", not a "live" string.
     */
    companion object {
        const val TYPE_USER = "user"
        const val TYPE_STAR = "star"
        const val TYPE_GIFT = "gift"
        const val TYPE_LIVE = "cam"
        const val TYPE_THUMBNAIL = "thumbnail"
        const val TYPE_PHOTO = "photo"
        const val TYPE_VIDEO = "video"
    }
}
