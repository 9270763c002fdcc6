/*
 * Parses a user metadata reply into UserMetadataDto, whose fields mirror the snake_case JSON keys,
 * and getData converts that DTO into the UserMetadata model. The conversion prefers the larger
 * avatar when present, flattens decision symbols and timestamps, and fills three constructor slots
 * with null.
 */
package pl.fenrira.core.sync.responses

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.models.DecisionMessageDto
import pl.fenrira.core.models.DecisionsDto
import pl.fenrira.core.models.Restriction
import pl.fenrira.core.models.Role
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.sync.deserializers.RoleDeserializer

class UserMetadataApiResponse : Api2Response<UserMetadataApiResponse.UserMetadataDto>() {

    /**
     * requireNotNull throws IllegalArgumentException when no result was parsed. The decision time
     * is the later of both sides, with a missing side counting as 0: my 100 and their 250 give
     * 250, and no decisions at all give 0. A null login becomes an empty string, and the pair
     * message becomes a Pair of title and body.
     */
    fun getData(): UserMetadata = requireNotNull(result).run {
        UserMetadata(
            id,
            login.orEmpty(),
            avatar96 ?: avatar64,
            star,
            null,
            age,
            gender,
            isOnline,
            name,
            null,
            role,
            description,
            restrictions,
            datetimeLast,
            canSendMessage,
            null,
            thumbnail,
            decisions?.myDecision?.symbol,
            decisions?.theirDecision?.symbol,
            maxOf(decisions?.myDecision?.timestamp ?: 0L, decisions?.theirDecision?.timestamp ?: 0L),
            pairMessage?.let { Pair(it.title, it.body) }
        )
    }

    class UserMetadataDto(
        @SerializedName("id")
        val id: Int,
        @SerializedName("login")
        val login: String?,
        @SerializedName("av_64")
        val avatar64: String? = null,
        @SerializedName("av_96")
        val avatar96: String? = null,
        @SerializedName("star")
        val star: Int = 0,
        @SerializedName("age")
        val age: Int = 0,
        @SerializedName("gender")
        val gender: String? = null,
        @SerializedName("is_online")
        val isOnline: Boolean = false,
        @SerializedName("first_name")
        val name: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("restrictions")
        val restrictions: List<Restriction>? = null,
        @SerializedName("decisions")
        val decisions: DecisionsDto? = null,
        @SerializedName("pair_message")
        val pairMessage: DecisionMessageDto? = null,
        @SerializedName("role")
        @JsonAdapter(RoleDeserializer::class)
        val role: Role? = null,
        @SerializedName("thumbnail")
        val thumbnail: Thumbnail? = null,
        @SerializedName("datetime_last")
        val datetimeLast: String? = null,
        @SerializedName("can_send_msg")
        val canSendMessage: Boolean = false
    )
}
