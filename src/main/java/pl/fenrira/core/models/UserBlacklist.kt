/*
 * Models blacklist entries in two variants, both read from JSON with Gson and passed between
 * Android components with Parcelize. The base class pins photoId, color, lang and role to constant
 * values, so neither variant stores them. BlacklistTheir can be turned into a BlacklistMy, which
 * drops its extra field.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.sync.deserializers.GenderDeserializer

/**
 * The private constructor lets only the nested classes extend this type, so every UserBlacklist is
 * either a BlacklistMy or a BlacklistTheir.
 */
abstract class UserBlacklist private constructor() : GenericUserData() {

    abstract override val id: Int
    abstract override val login: String?
    abstract override val avatar64: String?
    abstract override val avatar96: String?
    final override val photoId: Int
        get() = 0
    abstract override val isOnline: Boolean

    /**
     * Both subclasses read gender through GenderDeserializer, not as a plain JSON string.
     */
    abstract override val gender: String?
    final override val color: String?
        get() = null
    final override val lang: String?
        get() = null

    /**
     * In both subclasses star, age and location have no SerializedName, so Gson matches them by
     * their property names.
     */
    abstract override val star: Int
    abstract override val age: Int
    abstract override val location: String?
    abstract override val firstName: String?

    final override val role: Role?
        get() = null

    /**
     * Both subclasses read this value from the "timestamp" key.
     */
    abstract val timestamp: Long

    // object to specify whether is my blacklist or their blacklist
    @Parcelize
    data class BlacklistMy(
        @SerializedName("id")
        override val id: Int,
        @SerializedName("login")
        override val login: String?,
        @SerializedName("av_64")
        override val avatar64: String?,
        @SerializedName("av_96")
        override val avatar96: String?,
        @SerializedName("is_online")
        override val isOnline: Boolean,
        @JsonAdapter(GenderDeserializer::class)
        override val gender: String?,
        override val star: Int,
        override val age: Int,
        override val location: String?,
        @SerializedName("first_name")
        override val firstName: String?,
        @SerializedName("timestamp")
        override val timestamp: Long,

        // EXTRA FIELDS
        val state: Int = 0
    ) : UserBlacklist(), Parcelable

    /**
     * Unlike state in BlacklistMy, isHidden has no default value, so every constructor call must
     * pass it.
     */
    @Parcelize
    data class BlacklistTheir(
        @SerializedName("id")
        override val id: Int,
        @SerializedName("login")
        override val login: String?,
        @SerializedName("av_64")
        override val avatar64: String?,
        @SerializedName("av_96")
        override val avatar96: String?,
        @SerializedName("is_online")
        override val isOnline: Boolean,
        @JsonAdapter(GenderDeserializer::class)
        override val gender: String?,
        override val star: Int,
        override val age: Int,
        override val location: String?,
        @SerializedName("first_name")
        override val firstName: String?,
        @SerializedName("timestamp")
        override val timestamp: Long,

        // EXTRA FIELDS
        @SerializedName("is_hidden")
        val isHidden: Boolean
    ) : UserBlacklist(), Parcelable {
        /**
         * The arguments are passed by position, so they must follow the parameter order of
         * BlacklistMy. isHidden is dropped, and state takes its default of 0.
         */
        fun convertTheirToMy(): BlacklistMy {
            return BlacklistMy(
                id, login, avatar64, avatar96, isOnline, gender, star, age, location, firstName, timestamp
            )
        }
    }
}
