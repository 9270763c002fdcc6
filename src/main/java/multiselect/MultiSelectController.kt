package multiselect

import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.ui.interfaces.IndexedSource
import pl.fenrira.core.utils.interfaces.MultiSelect

/**
 * Selection over a RecyclerView: keeps the keys in [selection] and redraws the rows whose
 * selection changes (found through [keys]; the whole list when [perItem] is false or a key has no
 * known position).
 */
class MultiSelectController(
    private val selection: MultiSelect<Any?>,
    private val recyclerView: RecyclerView,
    private val perItem: Boolean,
    private val keys: IndexedSource,
) : MultiSelect<Any?> by selection {

    override fun select(item: Any?) {
        selection.select(item)
        refresh(item)
    }

    override fun deselect(item: Any?) {
        selection.deselect(item)
        refresh(item)
    }

    override fun clearSelection() {
        val old = selection.getSelection().toList()
        selection.clearSelection()
        old.forEach { refresh(it) }
    }

    private fun refresh(key: Any?) {
        val adapter = recyclerView.adapter ?: return
        val position = if (perItem && key != null) keys.indexOf(key) else -1
        if (position >= 0) adapter.notifyItemChanged(position) else adapter.notifyDataSetChanged()
    }
}
