package pl.fenrira.core.ui.interfaces

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the keys of the selected rows of a list (each with the adapter position it was picked at),
 * redraws the rows whose state changes and tells a listener of each pick and count change.
 */
class RecyclerViewSelectionManager<K : Any>(private val recyclerView: RecyclerView) {

    /** Told of each row picked or dropped and of each new count. */
    interface Listener {
        fun onItemSelected(position: Int) {}
        fun onCountChanged(count: Int) {}
    }

    interface SelectionListener : Listener

    /** A screen that shows how many rows are selected. */
    interface Callback {
        fun onSelectionCountChanged(count: Int)
    }

    private val keyToPosition = LinkedHashMap<K, Int>()
    private var listener: Listener? = null

    /** While off, select does nothing. */
    var isEnabled: Boolean = true

    val keys: List<K>
        get() = keyToPosition.keys.toList()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun selectedCount(): Int = keyToPosition.size

    fun selectedItems(): List<K> = keys

    fun isSelected(key: K): Boolean = keyToPosition.containsKey(key)

    fun isKeySelected(key: K): Boolean = isSelected(key)

    fun select(key: K, position: Int) {
        if (!isEnabled || position < 0 || keyToPosition.containsKey(key)) return
        keyToPosition[key] = position
        changed(position)
    }

    fun deselect(key: K) {
        val position = keyToPosition.remove(key) ?: return
        changed(position)
    }

    fun unselect(key: K) = deselect(key)

    fun clearSelection() {
        val positions = keyToPosition.values.toList()
        keyToPosition.clear()
        positions.forEach { recyclerView.adapter?.notifyItemChanged(it, Unit) }
        listener?.onCountChanged(0)
    }

    private fun changed(position: Int) {
        recyclerView.adapter?.notifyItemChanged(position, Unit)
        listener?.onItemSelected(position)
        listener?.onCountChanged(keyToPosition.size)
    }
}
