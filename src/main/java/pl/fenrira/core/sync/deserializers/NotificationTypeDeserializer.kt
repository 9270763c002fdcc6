/*
 * Reads a notification type from a JSON string, falling back to NotificationType.UNKNOWN when the
 * element is null, when parse gives null, or when reading or parsing throws.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.NotificationType

class NotificationTypeDeserializer : JsonDeserializer<NotificationType> {

    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NotificationType {
        return try {
            element?.let { NotificationType.parse(it.asString) } ?: NotificationType.UNKNOWN
        } catch (_: Exception) {
            NotificationType.UNKNOWN
        }
    }
}
