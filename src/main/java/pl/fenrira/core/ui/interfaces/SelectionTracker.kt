/*
 * Tracks the selected keys of a RecyclerView together with their adapter positions. Each change
 * redraws the affected row with a Unit payload. Every mutation stores the old count in lastCount
 * before touching the map, and notifyIfChanged then reports to the listener and the keys LiveData
 * only when the count differs. Swapping one key for another therefore raises no notification.
 */
package pl.fenrira.core.ui.interfaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.utils.interfaces.KeyedItem

class SelectionTracker(private val recyclerView: RecyclerView) {
    private var listener: SelectionListener? = null
    private var lastCount = 0
    // Selected keys mapped to their adapter positions.
    private val keyToPosition: MutableMap<Any, Int> = HashMap()
    /**
     * Works at construction because keyToPosition is initialised on the line above.
     */
    private val mutableKeys = MutableLiveData(keys)
    val keysLiveData: LiveData<List<Any>> = mutableKeys

    private fun notifyIfChanged() {
        // Re-selecting an already selected key at a new position keeps the count, say 3 to 3, so
        // nothing is sent.
        if (lastCount == selectedCount) return
        listener?.onCountChanged(selectedCount)
        // postValue allows calls off the main thread, with the value delivered later.
        mutableKeys.postValue(keys)
    }

    fun clearSelection(notify: Boolean) {
        lastCount = selectedCount
        // Per-row redraws happen only when notify is false.
        if (!notify) {
            for (key in keyToPosition.keys) {
                val pos = keyToPosition[key] ?: -1
                if (pos > -1) recyclerView.adapter!!.notifyItemChanged(pos, Unit)
            }
        }
        keyToPosition.clear()
        notifyIfChanged()
    }

    fun unselect(key: Any): RecyclerView.ViewHolder? {
        lastCount = selectedCount
        // A key that was not selected gives position -1.
        val pos = keyToPosition.remove(key) ?: -1
        val holder = recyclerView.findViewHolderForAdapterPosition(pos)
        // A removed key whose row is off screen is dropped without a redraw; the count change is
        // reported either way.
        if (holder != null) {
            recyclerView.adapter!!.notifyItemChanged(pos, Unit)
        }
        notifyIfChanged()
        return holder
    }

    val selectedCount: Int
        get() = keyToPosition.size
    val keys: List<Any>
        get() = keyToPosition.keys.toList()

    fun isKeySelected(key: Any): Boolean = keyToPosition.containsKey(key)

    /**
     * Matches stored keys that are KeyedItem instances whose own key equals the argument, not the
     * stored key itself.
     */
    fun containsItemKey(key: Any?): Boolean = keyToPosition.keys.indexOfFirst { o ->
        return@indexOfFirst o is KeyedItem && o.key == key
    } > -1

    /**
     * The key is recorded only when a view holder is bound at the position; off-screen rows stay
     * unselected and null is returned.
     */
    fun select(key: Any, position: Int): RecyclerView.ViewHolder? {
        // Negative positions, such as a missing adapter position, select nothing.
        if (position > -1) {
            lastCount = selectedCount
            return recyclerView.findViewHolderForAdapterPosition(position)?.apply {
                keyToPosition[key] = position
                recyclerView.adapter!!.notifyItemChanged(position, Unit)
                notifyIfChanged()
            }
        }
        return null
    }

    fun setListener(listener: SelectionListener?) {
        this.listener = listener
    }

    interface SelectionListener {
        fun onCountChanged(count: Int)
    }
}
