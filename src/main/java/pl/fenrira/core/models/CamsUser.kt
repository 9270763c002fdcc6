/*
 * Models one streaming user that is parsed from JSON with Gson and passed between Android
 * components as a Parcelable. fromJson turns each element of a JSONArray into a CamsUser through
 * one shared, lazily built Gson, then sets a zero roomId to userId before collecting it. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together. CREATOR lets Android rebuild instances through that constructor.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONException

import pl.fenrira.core.sync.deserializers.GenderDeserializer

import logging.logError

data class CamsUser(
        @JvmField
        @SerializedName("users_id")
        val userId: Int,
        @JvmField
        @SerializedName("sex")
        @JsonAdapter(GenderDeserializer::class)
        val gender: String? = null,
        @JvmField
        @SerializedName("forAdults")
        val requiresAdultAge: Boolean = false,
        @JvmField
        val age: Int = 0,
        @JvmField
        val streamUrl: String,
        @JvmField
        @SerializedName("nsocket")
        val nodeSocket: String,
        @JvmField
        var roomId: Int = userId,
        @JvmField
        var title: String? = null,
        @JvmField
        var name: String? = null,
        @JvmField
        var viewers: Int = 0,
        @JvmField
        val av_126: String? = null,
        @JvmField
        val av_320: String? = null,
        @JvmField
        val av_500: String? = null,
        @JvmField
        val av_640: String? = null
) : Parcelable {

    /**
     * streamUrl and nodeSocket are non-null properties that writeToParcel always writes, so their
     * reads use !!; the Boolean comes back from the 1/0 int written for it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(gender)
        parcel.writeInt(if (requiresAdultAge) 1 else 0)
        parcel.writeInt(age)
        parcel.writeString(streamUrl)
        parcel.writeString(nodeSocket)
        // roomId is written as stored, so a rebuilt copy keeps the value fromJson patched in
        // rather than falling back to the default.
        parcel.writeInt(roomId)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeInt(viewers)
        parcel.writeString(av_126)
        parcel.writeString(av_320)
        parcel.writeString(av_500)
        parcel.writeString(av_640)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Built on the first fromJson call and reused by every later call.
         */
        private val gson: Gson by lazy { GsonBuilder().create() }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CamsUser> {
            override fun createFromParcel(parcel: Parcel): CamsUser {
                return CamsUser(parcel)
            }

            override fun newArray(size: Int): Array<CamsUser?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns a new list with one entry per element that parsed; an element that throws
         * JSONException is logged and left out, so the list can be shorter than the array, and an
         * empty array gives an empty list.
         */
        fun fromJson(array: JSONArray): ArrayList<CamsUser> {
            val result = arrayListOf<CamsUser>()
            val size = array.length()
            var i = 0
            while (i < size) {
                try {
                    // Each element is turned back into JSON text for Gson. Because the class has
                    // no no-argument constructor, Gson does not run Kotlin default expressions, so
                    // an absent room id arrives as 0 instead of userId.
                    gson.fromJson(array.get(i).toString(), CamsUser::class.java)?.also {
                        // a missing room id falls back to the user's id
                        if (it.roomId == 0)
                            it.roomId = it.userId
                        result.add(it)
                    }
                } catch (ex: JSONException) {
                    "Create CamsUser fromJson exception: %s".logError(ex.message)
                }
                // The index advances outside the try, so an element that fails cannot stall the
                // loop.
                i += 1
            }
            return result
        }
    }
}
