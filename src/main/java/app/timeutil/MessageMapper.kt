/*
 * Converts locally stored messages and remote DTOs into the app's Message model, and also converts
 * metadata on its own. Both message mappers use the numeric id as the timestamp. Local messages
 * are always inbound and have no avatar, while remote messages take their avatar, direction and
 * type from the DTO.
 */
package app.timeutil

import messaging.LocalMessage
import app.message.Message
import app.message.MessageDirection
import app.message.Sentinel
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.Thumbnail

fun LocalMessage.toMessage() = Message(
    id = id.toLong(),
    timestamp = id.toLong(),
    receiverId = receiverId,
    senderId = senderId,
    senderLogin = senderLogin,
    avatar = null,
    direction = MessageDirection.IN,
    body = body,
    type = if (gift) "gift" else "text",
    status = if (silent) Sentinel.UnsetSentinel.INSTANCE else Sentinel.EmptySentinel.INSTANCE
)

fun MessageDto.toMessageFromDto(): Message {
    val messageMetadata = metadata?.let { meta ->
        Message.Metadata(
            id = meta.id,
            thumbnail = if (meta.width != 0 && meta.height != 0) {
                Thumbnail(meta.width, meta.height, meta.thumbnail)
            } else {
                null
            },
            duration = meta.duration,
            type = meta.type.orEmpty(),
            status = meta.status
        )
    }
    return Message(
        id = id.toLong(),
        timestamp = id.toLong(),
        receiverId = receiverId,
        senderId = senderId,
        senderLogin = senderLogin,
        avatar = avatar,
        direction = MessageDirection.fromValue(direction, MessageDirection.IN),
        body = body,
        type = type ?: "text",
        status = Sentinel.EmptySentinel.INSTANCE,
        metadata = messageMetadata
    )
}

/**
 * Uses the same thumbnail rule as the inline metadata mapping above, and a null type becomes an
 * empty string.
 */
fun MetadataDto.toMetadata() = Message.Metadata(
    id = id,
    thumbnail = if (width != 0 && height != 0) Thumbnail(width, height, thumbnail) else null,
    duration = duration,
    type = type.orEmpty(),
    status = status
)
