package pl.fenrira.core.extensions

import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.ConsumableHandle

/**
 * Wraps the value returned by [producer] in a consumable event.
 */
inline fun <T : Any> toConsumableHandle(producer: () -> T): ConsumableHandle<T> = ConsumableEvent(producer())
