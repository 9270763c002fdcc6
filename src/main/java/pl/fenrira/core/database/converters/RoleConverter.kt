/*
 * Room converter that stores a Role as its type string and parses it back with Role.parse.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import pl.fenrira.core.models.Role

class RoleConverter {
    @TypeConverter
    fun fromRole(role: Role?) = role?.type

    @TypeConverter
    fun toRole(type: String?) = Role.parse(type)
}
