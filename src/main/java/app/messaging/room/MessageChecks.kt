/*
 * Extension checks on AccountDeleteOptViewModel.Action that classify a MessageData by its metadata
 * id, its metadata status text, or its status together with the watched flag.
 */
package app.messaging.room

import pl.fenrira.core.models.MessageData

/**
 * A missing metadata or id counts as 0, so this returns false.
 */
fun AccountDeleteOptViewModel.Action.hasMetadataFlag(message: MessageData): Boolean =
    (message.metadata?.id ?: 0) != 0

fun AccountDeleteOptViewModel.Action.isNotAvailable(message: MessageData): Boolean =
    message.metadata?.status == "not_available"

fun AccountDeleteOptViewModel.Action.isAvailableForStar(message: MessageData): Boolean =
    message.metadata?.status == "available_for_star"

fun AccountDeleteOptViewModel.Action.isStatusOneWithFlag(message: MessageData): Boolean =
    message.status == 1 && message.metadata?.watched == true
