package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.channels.ProducerScope

/**
 * Listens for selection changes and sends a value into the channel.
 */
class PendingListener<T : Any>(
    private val channel: ProducerScope<Iterable<T>>,
    private val multiSelect: MultiSelect<T>
) : MultiSelect.MultiSelectListener<T> {
    /**
     * trySend never suspends, so this is safe to call from the selection callback. A value the
     * channel cannot take is not sent.
     */
    override fun onSelectionCleared() {
        channel.trySend(multiSelect.getSelection())
    }

    override fun onItemSelected(item: T, selected: Boolean) {
        // Nothing
    }
}
