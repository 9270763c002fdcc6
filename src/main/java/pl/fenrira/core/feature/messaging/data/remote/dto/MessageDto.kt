/*
 * Gson shape of one chat message; its JSON keys differ from the property names, e.g. "to" fills
 * receiverId and "from" fills senderId.
 */
package pl.fenrira.core.feature.messaging.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * direction and star have no annotation, so they use their own names as keys; the private
 * datetime, rawBody and star still count in equals and hashCode.
 */
data class MessageDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("datetime")
    private val datetime: String,
    val direction: String?,
    @SerializedName("temp_id")
    val tempId: Long,
    @SerializedName("to")
    val receiverId: Int,
    @SerializedName("from")
    val senderId: Int,
    @SerializedName("sender_login")
    val senderLogin: String,
    @SerializedName("av_url")
    val avatar: String?,
    @SerializedName("message")
    val body: String?,
    @SerializedName("message_raw")
    private val rawBody: String?,
    @SerializedName("message_type")
    val type: String?,
    @SerializedName("disappearing_message_data")
    val metadata: MetadataDto?,
    private val star:Int
)
