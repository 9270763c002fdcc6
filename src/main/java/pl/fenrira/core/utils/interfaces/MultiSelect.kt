/*
 * Callers change and query the selection through this interface, while listeners registered here
 * learn of its changes.
 */
package pl.fenrira.core.utils.interfaces

/**
 * Item set selection with listeners for item changes and clears.
 */
interface MultiSelect<T> {
    fun addCallback(callback: MultiSelectListener<T>)
    fun clearSelection()
    fun contains(item: T): Boolean
    fun hasSelection(): Boolean
    fun deselect(item: T)
    fun getSelection(): Iterable<T>
    fun select(item: T)
    fun removeCallback(callback: MultiSelectListener<T>)

    interface MultiSelectListener<T> {
        // selected gives the item's new state, so one callback serves both selecting and
        // deselecting.
        fun onItemSelected(item: T, selected: Boolean)
        fun onSelectionCleared()
    }
}
