package app.messaging.room

import pl.fenrira.core.models.MessageData

/** Checks on a message's disappearing-message metadata. */
object MessageChecks {
/**
 * A missing metadata or an id of 0 both count as no flag.
 */
fun hasMetadataFlag(message: MessageData): Boolean =
    (message.metadata?.id ?: 0) != 0

fun isNotAvailable(message: MessageData): Boolean =
    message.metadata?.status == "not_available"

fun isAvailableForStar(message: MessageData): Boolean =
    message.metadata?.status == "available_for_star"

/**
 * Needs status 1 and watched exactly true; a null watched fails.
 */
fun isStatusOneWithFlag(message: MessageData): Boolean =
    message.status == 1 && message.metadata?.watched == true
}
