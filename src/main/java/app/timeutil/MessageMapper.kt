package app.timeutil

import localmessages.LocalMessage
import app.message.Message2
import app.message.MessageDirection
import message.MessageStatus
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.Thumbnail

/**
 * Local messages are always treated as incoming with no avatar; a gift flag yields type "gift",
 * anything else "text".
 */
fun LocalMessage.toMessage() = Message2(
    id = id,
    messageId = id,
    receiverId = receiverId,
    senderId = senderId,
    displayName = senderLogin,
    avatar = null,
    direction = MessageDirection.IN,
    body = body,
    type = if (gift) "gift" else "text",
    status = if (silent) MessageStatus.UnsetSentinel else MessageStatus.EmptySentinel
)

/**
 * A missing direction or type falls back to IN and "text"; status is always the empty sentinel.
 */
fun MessageDto.toMessageFromDto(): Message2 {
    val metadata2 = metadata?.let { meta ->
        Message2.Metadata2(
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
    return Message2(
        id = id,
        messageId = id,
        receiverId = receiverId,
        senderId = senderId,
        displayName = senderLogin,
        avatar = avatar,
        direction = MessageDirection.lookup(direction, MessageDirection.IN),
        body = body,
        type = type ?: "text",
        status = MessageStatus.EmptySentinel,
        metadata = metadata2
    )
}

/**
 * Same mapping as the inline metadata block above; keep the two in step.
 */
fun MetadataDto.toMetadata() = Message2.Metadata2(
    id = id,
    thumbnail = if (width != 0 && height != 0) Thumbnail(width, height, thumbnail) else null,
    duration = duration,
    type = type.orEmpty(),
    status = status
)
