/*
 * Holds one notification as Gson parses it from JSON, mapping each serialized key onto a Kotlin
 * property; the value under the sex key passes through GenderDeserializer before it lands in
 * gender.
 */
package pl.fenrira.core.models.node

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import pl.fenrira.core.sync.deserializers.GenderDeserializer

/**
 * Several keys are renamed on the way in: imie becomes name, url becomes image and body becomes
 * message.
 */
data class NotificationDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("login") val login: String?,
    @SerializedName("imie") val name: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("sex") @JsonAdapter(GenderDeserializer::class) val gender: String?,
    @SerializedName("type") val type: String = "unknown",
    @SerializedName("subtype") val subtype: Int = 0,
    @SerializedName("my_subtype") val mySubtype: Int = 0,
    @SerializedName("message_type") val messageType: String?,
    @SerializedName("href") val href: String?,
    @SerializedName("url") val image: String?,
    @SerializedName("body") val message: String?,
    @SerializedName("disappearing_message") val disappearingMessage: Boolean = false
)
