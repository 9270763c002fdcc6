/*
 * Room converter that stores ChatMessageType as its type string and turns it back with parse. A
 * null type is written as null.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import pl.fenrira.core.models.ChatMessageType

class ChatMessageTypeConverter {
    @TypeConverter
    fun fromChatMessageType(type: ChatMessageType?) = type?.type

    @TypeConverter
    fun toChatMessageType(type: String?) = ChatMessageType.parse(type)
}
