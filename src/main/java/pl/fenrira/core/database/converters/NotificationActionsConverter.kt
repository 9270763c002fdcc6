/*
 * Room converter that stores a NotificationAction list as a JSON array, using the shared Gson
 * instance, and reads it back.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import pl.fenrira.core.models.NotificationAction
import pl.fenrira.core.utils.AppHelpers

class NotificationActionsConverter {
    private val gson: Gson =
        AppHelpers.gson

    @TypeConverter
    fun fromNotificationActions(actions: List<NotificationAction>?): String? {
        // The elvis return keeps a null list as null instead of having Gson write the text "null".
        return gson.toJson(actions?.toTypedArray() ?: return null)
    }

    @TypeConverter
    fun toNotificationActions(value: String?): List<NotificationAction>? {
        // Reading through an array class gives Gson the element type, which a plain List would
        // lose to erasure.
        return value?.let { gson.fromJson(it, Array<NotificationAction>::class.java).toList() }
    }
}
