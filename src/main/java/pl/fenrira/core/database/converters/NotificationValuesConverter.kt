/*
 * Room converters for polymorphic NotificationValue objects. A single value becomes a JSON object
 * that holds its class name and its Gson body. A list becomes a Gson array of those object
 * strings, and reading decodes each element back to its concrete class.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import org.json.JSONObject
import pl.fenrira.core.extensions.jsonOf
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.utils.AppHelpers

class NotificationValuesConverter {
    private val gson: Gson =
        AppHelpers.gson

    // The concrete class name is stored next to the JSON so the value can be restored.
    @TypeConverter
    fun fromNotificationValue(value: NotificationValue?): String? {
        val javaClass = value?.javaClass?.name ?: return null
        return jsonOf(
            "Type" to javaClass,
            "Value" to gson.toJson(value)
        ).toString()
    }

    @TypeConverter
    fun fromNotificationValues(values: List<NotificationValue>?): String? {
        // Both null and empty lists are stored as null, never as an empty array.
        if (values.isNullOrEmpty()) return null
        // Elements that give no string are dropped, and if none are left the column stays null.
        return gson.toJson(values.mapNotNull { fromNotificationValue(it) }.toTypedArray().ifEmpty { return null })
    }

    @TypeConverter
    fun toNotificationValue(value: String?): NotificationValue? {
        value ?: return null
        with(JSONObject(value)) {
            try {
                // The stored class name is loaded by reflection so Gson can build the concrete
                // subtype. An unknown class is ignored and gives null.
                val type = Class.forName(getString("Type")) as Class<out NotificationValue>
                return gson.fromJson(getString("Value"), type)
            } catch (e: ClassNotFoundException) {
            }
        }
        return null
    }

    @TypeConverter
    fun toNotificationValues(values: String?): List<NotificationValue>? {
        values ?: return null
        // Each array element is itself a JSON object string made by fromNotificationValue.
        // Elements that decode to null are skipped.
        return (gson.fromJson(values, Array<String>::class.java) ?: return null).mapNotNull { param -> toNotificationValue(param) }.toList()
    }

    companion object
}
