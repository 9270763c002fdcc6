/*
 * Room converter that writes a non-null NotificationType as its type string and parses a nullable
 * string back.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import pl.fenrira.core.models.NotificationType

class NotificationTypeConverter {
    @TypeConverter
    fun fromNotificationType(type: NotificationType) = type.type

    @TypeConverter
    fun toNotificationType(type: String?) = NotificationType.parse(type)
}
