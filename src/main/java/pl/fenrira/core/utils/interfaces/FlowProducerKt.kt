package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Converts [MultiSelect] into a cold [kotlinx.coroutines.flow.Flow] that emits the
 * current selection immediately and then on each change.
 */
fun <T: Any> MultiSelect<T>.asFlow(): Flow<Iterable<T>> = callbackFlow {
    // Emit immediately the current selection.
    val listener = PendingListener(this, this@asFlow)
    send(getSelection())

    // The listener is added only after the first value is sent. awaitClose keeps the flow open
    // until the collector cancels, then removes the listener.
    addCallback(listener)
    awaitClose { removeCallback(listener) }
}

/**
 * Toggles an [item]'s selection.
 */
fun <T : Any> MultiSelect<T>.dispatch(item: T) {
    // Selected items are deselected, and all others are selected.
    if (contains(item))
        deselect(item)
    else
        select(item)
}
