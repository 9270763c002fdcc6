package multiselect

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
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

    /** A long press on a row toggles its key; while anything is selected, a tap does too (and is not passed on). */
    private val gestures = object : GestureDetector.SimpleOnGestureListener(), RecyclerView.OnItemTouchListener {
        private val detector = GestureDetectorCompat(recyclerView.context, this)

        private fun keyAt(e: MotionEvent): Any? = recyclerView.findChildViewUnder(e.x, e.y)
            ?.let { recyclerView.findContainingViewHolder(it) }
            ?.absoluteAdapterPosition?.takeIf { it >= 0 }
            ?.let { keys.getItem(it) }

        private fun toggle(key: Any) = if (contains(key)) deselect(key) else select(key)

        override fun onLongPress(e: MotionEvent) {
            keyAt(e)?.let(::toggle)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean =
            hasSelection() && keyAt(e)?.let(::toggle) != null

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = detector.onTouchEvent(e)

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    init {
        recyclerView.addOnItemTouchListener(gestures)
    }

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
