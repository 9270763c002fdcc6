package pl.fenrira.core.extensions

import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.ConsumableHandle

/**
 * Wraps the value returned by [producer] in a consumable event; a null value gets a handle whose
 * content is null.
 */
inline fun <T> toConsumableHandle(producer: () -> T): ConsumableHandle<T> = when (val value = producer()) {
    null -> object : ConsumableHandle<T>() { override fun peekContent(): T = value }
    else -> ConsumableEvent<T>(value)
}
