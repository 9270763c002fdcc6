/*
 * Carries the state polled by a keep-alive call: pending counters such as messages, notifications
 * and invitations, star and pro values, the active filter, the session id, location data and a
 * promotion offer. Setters are private, so callers only read what deserialization filled in.
 */
package pl.fenrira.core.sync.responses

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.feature.star.data.model.OfferDto
import pl.fenrira.core.models.Cords
import pl.fenrira.core.models.Filter
import pl.fenrira.core.sync.deserializers.FilterDeserializer
import pl.fenrira.core.sync.deserializers.TimestampDeserializer

class KeepAliveResponse : ApiResponse() {

    var bans: Int = 0
        private set

    var decisions: Int = 0
        private set

    var friends: Int = 0
        private set

    var messages: Int = 0
        private set

    var notifications: Int = 0
        private set

    var views: Int = 0
        private set

    var votes: Int = 0
        private set

    var waitingInvitations: Int = 0
        private set

    @SerializedName("gwiazda")
    var star: Int = 0
        private set

    var promoStar: Int = 0
        private set

    var pro: Int = 0
        private set

    /**
     * Parsed by FilterDeserializer instead of Gson's default reflection.
     */
    @SerializedName("filter")
    @JsonAdapter(FilterDeserializer::class)
    var filter: Filter? = null
        private set

    @SerializedName("sid")
    val sessionId: String = ""

    var setup: Long = 0
        private set

    var userStatus: Int = 0
        private set

    var photoId: Int = 0
        private set

    var locationChanged: Boolean = false
        private set

    lateinit var coordinates: List<Cords>
        private set

    /**
     * Read through TimestampDeserializer, and stays 0 when the field is absent.
     */
    @JsonAdapter(TimestampDeserializer::class)
    var datetimeEndStar: Long = 0
        private set

    @SerializedName("nodeURL")
    val nodeUrl: String = ""

    val lang: String = ""

    /**
     * Null when the reply carries no promotion key.
     */
    @SerializedName("promotion")
    var promotion: OfferDto? = null
        private set
}
