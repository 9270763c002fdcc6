/*
 * Holds one user's profile and moves it in two ways: Gson fills it from JSON, where the fields
 * marked @Expose get their keys from SerializedName and gender and role go through custom
 * adapters, and Android passes it between components as a Parcelable. The Parcel constructor reads
 * back exactly what writeToParcel wrote, field by field in the same order. UserDecisionData
 * extends this class and appends its own fields after these, so this order is shared with the
 * subclass. equals and hashCode both cover all fourteen fields by value.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.GenderDeserializer
import pl.fenrira.core.sync.deserializers.RoleDeserializer

/**
 * Kept open so UserDecisionData can extend it and continue the same parcel layout after these
 * fields.
 */
open class UserData() : Parcelable {

    @Expose
    var id: Int = 0
    @Expose
    var login: String? = null
    @Expose
    @SerializedName("av_64")
    var avatar64: String? = null
    @Expose
    @SerializedName("av_96")
    var avatar96: String? = null
    @Expose
    @SerializedName("photo_id")
    var photoId: Int = 0
    @Expose
    var star: Int = 0
    @Expose
    var color: String? = null
    @Expose
    var lang: String? = null
    @Expose
    var age: Int = 0
    @Expose
    @JsonAdapter(GenderDeserializer::class)
    var gender: String? = null
    @Expose
    @SerializedName("is_online")
    var isOnline: Boolean = false
    @Expose
    @SerializedName("first_name")
    var firstName: String? = null
    @Expose
    var location: String? = null
    @Expose
    @JsonAdapter(RoleDeserializer::class)
    var role: Role? = null

    /**
     * Reads must follow the exact order of writeToParcel, because a single mismatch shifts every
     * later field, including those a subclass reads next.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        login = parcel.readString()
        avatar64 = parcel.readString()
        avatar96 = parcel.readString()
        photoId = parcel.readInt()
        star = parcel.readInt()
        color = parcel.readString()
        lang = parcel.readString()
        age = parcel.readInt()
        gender = parcel.readString()
        // The boolean travels as one byte, so any nonzero byte reads back as true.
        isOnline = parcel.readByte() != 0.toByte()
        firstName = parcel.readString()
        location = parcel.readString()
        // Role is rebuilt from the name that writeToParcel wrote, with Role.NONE passed to parse
        // as the fallback.
        role = Role.parse(parcel.readString(), Role.NONE)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a UserData never equals a UserDecisionData, even with
        // identical user fields, which keeps equals symmetric with the subclass override.
        if (javaClass != other?.javaClass) return false

        val userData = other as UserData

        if (id != userData.id) return false
        if (login != userData.login) return false
        if (avatar64 != userData.avatar64) return false
        if (avatar96 != userData.avatar96) return false
        if (photoId != userData.photoId) return false
        if (star != userData.star) return false
        if (color != userData.color) return false
        if (lang != userData.lang) return false
        if (age != userData.age) return false
        if (gender != userData.gender) return false
        if (isOnline != userData.isOnline) return false
        if (firstName != userData.firstName) return false
        if (location != userData.location) return false
        return role == userData.role
    }

    /**
     * Uses the usual 31-multiplier mix over the same fields as equals, with null fields
     * contributing 0, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (login?.hashCode() ?: 0)
        result = 31 * result + (avatar64?.hashCode() ?: 0)
        result = 31 * result + (avatar96?.hashCode() ?: 0)
        result = 31 * result + photoId
        result = 31 * result + star
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (lang?.hashCode() ?: 0)
        result = 31 * result + age
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + isOnline.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (role?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserData(id=$id, login=$login, avatar64=$avatar64, avatar96=$avatar96, photoId=$photoId, star=$star, color=$color, lang=$lang, age=$age, gender=$gender, isOnline=$isOnline, firstName=$firstName, location=$location, role=$role)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(login)
        parcel.writeString(avatar64)
        parcel.writeString(avatar96)
        parcel.writeInt(photoId)
        parcel.writeInt(star)
        parcel.writeString(color)
        parcel.writeString(lang)
        parcel.writeInt(age)
        parcel.writeString(gender)
        parcel.writeByte((if (isOnline) 1 else 0).toByte())
        parcel.writeString(firstName)
        parcel.writeString(location)
        // Writes the role's name, or null when there is no role, for Role.parse to read back.
        parcel.writeString(role?.name)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prefers firstName when it is neither null nor empty, and otherwise falls back to login. For
     * example, firstName "" and login "abc" give "abc". If both are missing, the result is null.
     */
    fun getName(): String? {
        return if(!firstName.isNullOrEmpty()) firstName else login
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserData> = object : Parcelable.Creator<UserData> {
            override fun createFromParcel(parcel: Parcel): UserData {
                return UserData(parcel)
            }

            override fun newArray(size: Int): Array<UserData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
