/*
 * Keeps an ordered set of selected items, seeded from the constructor list, and notifies
 * registered listeners on every change. Each mutation updates the set first, then calls the
 * listeners from the newest to the oldest, sending per-item flags followed by onSelectionCleared.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.MultiSelect

abstract class AbstractSelectionManager<T>(items: List<T>) : MultiSelect<T> {

    private val selected: MutableSet<T> = LinkedHashSet(items)
    private val callbacks: MutableList<MultiSelect.MultiSelectListener<T>> = ArrayDeque()

    open val selectionCount: Int get() = selected.size

    override fun contains(item: T): Boolean = selected.contains(item)

    override fun select(item: T) {
        selected += item
        // Walking indices from the end lets a listener remove itself while being notified without
        // shifting the ones still to be called. Listeners are notified even if the item was
        // already selected.
        for (i in callbacks.size - 1 downTo 0) {
            val cb = callbacks[i]
            cb.onItemSelected(item, true)
            cb.onSelectionCleared()
        }
    }

    override fun addCallback(callback: MultiSelect.MultiSelectListener<T>) {
        callbacks += callback
    }

    override fun clearSelection() {
        // Listeners get false for each item of a copied snapshot. setSelection then empties the
        // set and notifies them again, with no items.
        getSelection().let { snapshot ->
            for (i in callbacks.size - 1 downTo 0) {
                val cb = callbacks[i]
                snapshot.forEach { cb.onItemSelected(it, false) }
                cb.onSelectionCleared()
            }
            setSelection(listOf())
        }
    }

    override fun hasSelection(): Boolean = selected.isNotEmpty()

    override fun deselect(item: T) {
        selected -= item
        for (i in callbacks.size - 1 downTo 0) {
            val cb = callbacks[i]
            cb.onItemSelected(item, false)
            cb.onSelectionCleared()
        }
    }

    override fun getSelection(): Iterable<T> = selected.toList()

    override fun removeCallback(victim: MultiSelect.MultiSelectListener<T>) {
        callbacks -= victim
    }

    open fun setSelection(iterable: Iterable<T>) {
        // Set equality matches only a Set with the same elements, so any List, even an empty one,
        // falls through.
        if (selected == iterable) {
            return
        }
        selected.clear()
        selected.addAll(iterable)
        for (i in callbacks.size - 1 downTo 0) {
            val cb = callbacks[i]
            selected.forEach { cb.onItemSelected(it, true) }
            cb.onSelectionCleared()
        }
    }
}
