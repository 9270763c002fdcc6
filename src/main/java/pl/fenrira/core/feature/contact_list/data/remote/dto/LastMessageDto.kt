/*
 * Gson-mapped preview of a contact's latest message, with nullable text and label but a non-null
 * send time and type.
 */
package pl.fenrira.core.feature.contact_list.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LastMessageDto(
    @SerializedName("message")
    val text: String?,

    @SerializedName("sent_at")
    val timestamp: Long,

    @SerializedName("label")
    val label: String?,

    @SerializedName("type")
    val type: String,
)
