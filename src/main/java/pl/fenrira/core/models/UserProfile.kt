/*
 * Holds a user profile mapped from JSON by Gson, using the serialized names, custom deserializers
 * and Kotlin defaults declared on each property. Besides plain data, it caches one AppContextBase
 * between builder() and list(). Callers configure it through builder(), then list() builds it and
 * clears the cache. Computed properties read the nested decisions, turn birth month and day into a
 * Date, and pick a location.
 */
package pl.fenrira.core.models

import android.content.Context
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import pl.fenrira.core.sync.deserializers.GenderDeserializer
import pl.fenrira.core.sync.deserializers.HexDeserializer
import pl.fenrira.core.sync.deserializers.RoleDeserializer
import pl.fenrira.core.utils.AppContextBase
import pl.fenrira.core.utils.RelativeDateFormatter

data class UserProfile(
        @SerializedName("id") override val id: Int,
        @SerializedName("login") override val login: String = "",
        override val avatar: String?,
        override val star: Int,
        @SerializedName("first_name") override val name: String?,
        @SerializedName("last_name") val lastName: String?,
        @JsonAdapter(GenderDeserializer::class) override val gender: String = "all",
        val verified: Boolean = false,
        val compatibility: Match?,
        val description: String?,
        @JsonAdapter(HexDeserializer::class) val color: Int? = null,
        @SerializedName("created_at") val datetimeCreated: Long = 0,
        @SerializedName("is_online") val isOnline: Boolean,
        @SerializedName("online_at") val datetimeLast: Long = 0,
        @SerializedName("day_birth") val dayOfBirth: Int = 0,
        @SerializedName("month_birth") val monthOfBirth: Int = 0,
        override val age: Int = 0,
        @SerializedName("age_is_hidden") val ageIsHidden: Boolean = false,
        @SerializedName("decisions_avg") val avg: Float = 0f,
        @SerializedName("decision_count") val decisionCount: Int,
        @JsonAdapter(RoleDeserializer::class) override val role: Role? = Role.NONE,
        @SerializedName("features") val features: FeatureList = FeatureList.NULL,
        @SerializedName("partner_features") val featuresPartner: FeatureList = FeatureList.NULL,
        val friends: CountableList<Friend2>,
        val gifts: CountableList<Gift2>,
        val website: Website?,
        val locations: List<RegionalLocation>?,
        @SerializedName("closest_location") val closestLocation: ClosestLocation?,
        @SerializedName("decisions") val decisions: DecisionsDto? = null,
        @SerializedName("stream_data") val userStream: UserStream? = null
) : User1, User2, User3, User4 {

    // Declared outside the primary constructor, so equals, hashCode, copy and toString ignore it.
    private var builder: AppContextBase? = null

    // Cached until list() consumes it
    fun builder(context: Context, builderAction: AppContextBase.() -> Unit): AppContextBase =
            builder ?: AppContextBase(context, false).apply(builderAction).also {
                builder = it
            }

    // Builds through builder(), so it creates a fresh one when none is cached, then clears the
    // cache so the next call starts over.
    fun list(context: Context, builderAction: AppContextBase.() -> Unit): List<Any> =
            builder(context, builderAction).build().also {
                builder = null
            }

    data class Match(
            @SerializedName("percentage") val value: Int,
            val title: String?
    )

    data class Website(
            val url: String,
            @SerializedName("safe_url") val safeUrl: String
    ) {
        /**
         * String templates and concatenation yield the raw url, not safeUrl.
         */
        override fun toString(): String {
            return url
        }
    }

    // Null when decisions or that side's decision is absent; theirDecision below works the same
    // way.
    override val myDecision: DecisionSymbol?
        get() = decisions?.myDecision?.symbol

    override val theirDecision: DecisionSymbol?
        get() = decisions?.theirDecision?.symbol

    // Keeps the current year and time of day. monthOfBirth is 1-based, so 3 with day 14 gives
    // March 14. The default zeros make the lenient Calendar roll back to November 30 of the
    // previous year.
    val dateOfBirth: Date
        get() = Calendar.getInstance().apply {
            timeInMillis = RelativeDateFormatter.now()
            set(Calendar.MONTH, monthOfBirth - 1)
            set(Calendar.DAY_OF_MONTH, dayOfBirth)
        }.time

    // Prefers the closest location; otherwise takes the first regional one, or null when the
    // locations list is missing or empty.
    val location: Location?
        get() = closestLocation ?: locations?.firstOrNull()

}
