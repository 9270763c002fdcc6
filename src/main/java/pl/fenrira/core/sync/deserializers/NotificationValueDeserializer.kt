/*
 * Turns a notification object into the NotificationValue subclass named by its "type" string,
 * decoding the whole object with the shared AppHelpers.gson rather than the passed context.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.utils.AppHelpers

class NotificationValueDeserializer : JsonDeserializer<NotificationValue> {

    private val gson: Gson = AppHelpers.gson

    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NotificationValue? {
        return try {
            val jsonObject = element?.asJsonObject
            val notificationValue = if (element != null && jsonObject != null) {
                val notificationType = jsonObject.get("type")
                // An unrecognised type string such as "sms" maps to Unknown instead of failing,
                // and "cam" maps to Live.
                val chosenClass = when (notificationType.asString) {
                    "gift" -> NotificationValue.Gift::class.java
                    "star" -> NotificationValue.Star::class.java
                    "cam" -> NotificationValue.Live::class.java
                    "video" -> NotificationValue.Video::class.java
                    "photo" -> NotificationValue.Photo::class.java
                    "thumbnail" -> NotificationValue.Thumbnail::class.java
                    "user" -> NotificationValue.User::class.java
                    else -> NotificationValue.Unknown::class.java
                }
                gson.fromJson(element, chosenClass)
            } else null
            // A null element, or a null result from fromJson, yields Unknown("?").
            notificationValue ?: NotificationValue.Unknown("?")
        } catch (_: Exception) {
            // Any exception, such as a non-object element or a missing "type" key, ends as null
            // rather than Unknown.
            null
        }
    }
}
