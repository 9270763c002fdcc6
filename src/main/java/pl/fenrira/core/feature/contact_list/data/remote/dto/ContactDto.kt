/*
 * Gson maps one contact-list entry onto this data class, holding message counts, a timestamp and
 * the user, plus a last message, last tip and decisions that may be null.
 */
package pl.fenrira.core.feature.contact_list.data.remote.dto

import com.google.gson.annotations.SerializedName

import pl.fenrira.core.models.DecisionsDto

data class ContactDto(
    @SerializedName("messages")
    val messages: Int,

    @SerializedName(value = "messages_all")
    val messagesAll: Int,

    @SerializedName("datetime_stamp")
    val timestamp: Long,

    @SerializedName("user")
    val user: UserDto,

    @SerializedName("last_message")
    val lastMessage: LastMessageDto?,

    @SerializedName("last_tip")
    val lastTip: LastTipDto?,

    @SerializedName("decisions")
    val decisions: DecisionsDto?,
)
