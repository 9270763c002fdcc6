/*
 * Extends the user profile with the decision state between the current user and this user. That
 * state is the decision each side made, an optional subtype for each, a timestamp, a hidden flag,
 * a thumbnail and several flags. The parcel layout is the superclass fields first, then these
 * fields in a fixed order that the Parcel constructor and writeToParcel must keep in step. equals
 * and hashCode extend the superclass versions, so profile fields and decision fields both count.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.DecisionDeserializer

open class UserDecisionData : UserData {

    /**
     * DecisionDeserializer turns the raw "my_decision" JSON value into a DecisionSymbol.
     */
    @JsonAdapter(DecisionDeserializer::class)
    @SerializedName("my_decision")
    @Expose
    var decisionMy = DecisionSymbol.NEUTRAL

    @JsonAdapter(DecisionDeserializer::class)
    @SerializedName("decision_on_me")
    @Expose
    var decisionOnMe = DecisionSymbol.NEUTRAL

    /**
     * Unlike most fields here, decisionId, type and isNew carry no Gson annotations, yet they are
     * still parceled and compared in equals.
     */
    var decisionId: Int = 0

    @SerializedName("timestamp")
    @Expose
    var datetime: Long = 0L

    @SerializedName("is_hidden")
    @Expose
    var isHidden: Boolean = false

    @Expose
    var thumbnail: Thumbnail? = null

    var type: String? = null

    var isNew: Boolean = false

    @SerializedName("exist")
    @Expose
    var exists: Boolean = false

    @SerializedName("my_subtype")
    @Expose
    var subTypeMy: Int? = null

    @SerializedName("subtype_on_me")
    @Expose
    var subTypeOnMe: Int? = null

    constructor() : super()

    /**
     * super(parcel) consumes the UserData fields first, so reading here starts right where the
     * superclass stopped.
     */
    constructor(parcel: Parcel) : super(parcel) {
        decisionId = parcel.readInt()
        datetime = parcel.readLong()
        // Decisions are stored by constant name and restored with valueOf, so the string read must
        // match a DecisionSymbol constant.
        decisionMy = DecisionSymbol.valueOf(parcel.readString() ?: "")
        decisionOnMe = DecisionSymbol.valueOf(parcel.readString() ?: "")
        isHidden = parcel.readByte() != 0.toByte()
        // writeParcelable accepts a null thumbnail, and readParcelable then returns null, so a
        // missing thumbnail round-trips.
        thumbnail = parcel.readParcelable(Thumbnail::class.java.classLoader)
        type = parcel.readString()
        isNew = parcel.readByte() != 0.toByte()
        exists = parcel.readByte() != 0.toByte()
        // Subtypes are written as nullable values, so a null subtype reads back as null.
        subTypeMy = parcel.readValue(Int::class.java.classLoader) as Int?
        subTypeOnMe = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Delegating to super.equals first makes every UserData field part of this comparison too.
        if (!super.equals(other)) return false

        val that = other as UserDecisionData

        if (datetime != that.datetime) return false
        if (decisionId != that.decisionId) return false
        if (decisionMy != that.decisionMy) return false
        if (decisionOnMe != that.decisionOnMe) return false
        if (isHidden != that.isHidden) return false
        if (thumbnail != that.thumbnail) return false
        if (type != that.type) return false
        if (isNew != that.isNew) return false
        if (exists != that.exists) return false
        if (subTypeMy != that.subTypeMy) return false
        if (subTypeOnMe != that.subTypeOnMe) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + decisionId
        result = 31 * result + datetime.hashCode()
        result = 31 * result + decisionMy.hashCode()
        result = 31 * result + decisionOnMe.hashCode()
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + isNew.hashCode()
        result = 31 * result + exists.hashCode()
        // The two subtypes are summed before mixing, so swapped values hash alike. For example, my
        // subtype 2 and their subtype 5 give 7, the same as 5 and 2. This stays consistent with
        // equals.
        result = 31 * result + ((subTypeMy?.hashCode() ?: 0) + (subTypeOnMe?.hashCode() ?: 0))
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Superclass fields go first to mirror the Parcel constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(decisionId)
        parcel.writeLong(datetime)
        parcel.writeString(decisionMy.name)
        parcel.writeString(decisionOnMe.name)
        parcel.writeByte((if (isHidden) 1 else 0).toByte())
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeString(type)
        parcel.writeByte((if (isNew) 1 else 0).toByte())
        parcel.writeByte((if (exists) 1 else 0).toByte())
        // writeValue records a type tag alongside the value, which lets a null subtype be written
        // and read back as null.
        parcel.writeValue(subTypeMy)
        parcel.writeValue(subTypeOnMe)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * for this class.
     */
    companion object CREATOR : Parcelable.Creator<UserDecisionData> {
        override fun createFromParcel(parcel: Parcel): UserDecisionData {
            return UserDecisionData(parcel)
        }

        override fun newArray(size: Int): Array<UserDecisionData?> {
            return arrayOfNulls(size)
        }
    }
}
