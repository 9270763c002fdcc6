/*
 * Holds one notification parsed from JSON, with custom Gson deserializers for its type and user,
 * and exposes its timestamp as the KeyedItem key.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.NotificationTypeDeserializer
import pl.fenrira.core.sync.deserializers.User1Deserializer
import pl.fenrira.core.utils.interfaces.KeyedItem

data class NotificationData(
    @SerializedName("timestamp")
    val datetime: Long,
    @JsonAdapter(NotificationTypeDeserializer::class)
    val type: NotificationType,
    val body: String,
    val actions: List<NotificationAction>? = null,
    val values: List<NotificationValue>? = null,
    @JsonAdapter(User1Deserializer::class)
    val user: BaseUser,
    @SerializedName("is_new")
    val isNew: Boolean
) : KeyedItem {
    /**
     * Each is true only for a present, non-empty list; null and empty both give false.
     */
    val hasActions get() = actions?.isEmpty() == false
    val hasValues get() = values?.isEmpty() == false

    /**
     * Notifications that share a timestamp share a key.
     */
    override val key: Long
        get() = datetime
}
