/*
 * Gson shape of the media details nested in a message under "disappearing_message_data"; the
 * "consumed" key fills watched.
 */
package pl.fenrira.core.feature.messaging.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * status and watched default to null and false when an instance is built from Kotlin code.
 */
data class MetadataDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("type")
    val type: String?,
    @SerializedName("thumbnail_url")
    val thumbnail: String?,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("consumed")
    val watched: Boolean = false
)
