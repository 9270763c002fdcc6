/*
 * Describes a received gift decoded from JSON with renamed fields, exposed through the photo
 * interfaces and parcelable with its sender nested inside. The outer writeToParcel writes its own
 * fields, then hands the same parcel to User.writeToParcel. createFromParcel reads them back in
 * that order, ending with a direct call to User.CREATOR. Both layouts must therefore stay aligned.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import pl.fenrira.core.utils.interfaces.KeyedItem

data class Gift2(@SerializedName("url") override val source: String, val id: Long,
                 @SerializedName("gift_id") override val photoId: Long, val timestamp: Long,
                 val background: Int? = null,
                 val user: User) : Photo1, Photo2, KeyedItem, Parcelable {

	/**
	 * The owner is the nested sender, with the Int id widened to Long.
	 */
	override val ownerId: Long
		get() = user.id.toLong()

	override val key: Long?
		get() = id

	/**
	 * The sender has the same fields as Friend2 minus timestamp and inRelationship. Its parcel
	 * layout is separate and must mirror its own CREATOR.
	 */
	data class User(override val id: Int, override val login: String,
	                @SerializedName("av_96") override val avatar: String?, override val star: Int, override val name: String?,
	                override val age: Int, override val gender: String?, @SerializedName("exist") val exists: Boolean)
		: User1, User2, KeyedItem, Parcelable {

		override val key: Int?
			get() = id

		override fun describeContents(): Int {
			return 0
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(id)
			out.writeString(login)
			out.writeString(avatar)
			out.writeInt(star)
			out.writeString(name)
			out.writeInt(age)
			out.writeString(gender)
			out.writeInt((if (exists) 1 else 0))
		}

		companion object {

			@JvmField
			val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
				override fun createFromParcel(`in`: Parcel): User {
					return User(`in`.readInt(), `in`.readString()!!, `in`.readString(),
							`in`.readInt(), `in`.readString(), `in`.readInt(), `in`.readString(),
							`in`.readInt() != 0)
				}

				override fun newArray(size: Int): Array<User?> {
					return arrayOfNulls(size)
				}
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(source)
		out.writeLong(id)
		out.writeLong(photoId)
		out.writeLong(timestamp)
		// A nullable Int needs a presence flag. null writes only 0, while background 5 writes 1
		// then 5. The reader checks the flag before reading the value.
		if (background == null)
			out.writeInt(0)
		else {
			out.writeInt(1)
			out.writeInt(background)
		}
		// The user is written inline with no type marker, so createFromParcel must read it back
		// with User.CREATOR, as the last item.
		user.writeToParcel(out, flags)
	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<Gift2> = object : Parcelable.Creator<Gift2> {
			override fun createFromParcel(`in`: Parcel): Gift2 {
				// source is read with !!, so a null string in that slot throws.
				return Gift2(`in`.readString()!!, `in`.readLong(), `in`.readLong(),
						`in`.readLong(), if (`in`.readInt() == 0) null else `in`.readInt(), User.CREATOR.createFromParcel(`in`))
			}

			override fun newArray(size: Int): Array<Gift2?> {
				return arrayOfNulls(size)
			}
		}
	}
}
