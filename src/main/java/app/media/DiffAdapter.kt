package app.media

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.LastAdapter
import pl.fenrira.core.ui.interfaces.SelectionTracker

/** A LastAdapter whose items are set through an AsyncListDiffer, so each new list is diffed against the shown one. */
@Suppress("UNCHECKED_CAST")
class DiffAdapter(variable: Int? = null, diffUtil: DiffUtil.ItemCallback<*>) {
    val lastAdapter = LastAdapter(emptyList(), variable, false)
    private val differ = AsyncListDiffer(lastAdapter, diffUtil as DiffUtil.ItemCallback<Any>)
    private val listField = LastAdapter::class.java.getDeclaredField("list").apply { isAccessible = true }

    val items: List<Any>
        get() = differ.currentList

    fun lastAdapter(): LastAdapter = lastAdapter

    /** The list is copied, so a caller may keep filling the same list and submit it again. */
    fun submit(list: List<Any>?, onCommitted: (() -> Unit)? = null) {
        differ.submitList(list?.toList()) {
            listField.set(lastAdapter, differ.currentList)
            onCommitted?.invoke()
        }
    }

    fun submitItems(list: List<Any>?) = submit(list)

    fun attachTo(recyclerView: RecyclerView) {
        lastAdapter.into(recyclerView)
    }

    private var tracker: SelectionTracker? = null

    /** Keeps [tracker] for [applyOnTracker]; onCount is told the count after each change that leaves keys selected. */
    fun withSelectionTracker(tracker: SelectionTracker, onCount: (SelectionTracker, Int) -> Unit): DiffAdapter {
        tracker.setListener(object : SelectionTracker.SelectionListener {
            override fun onCountChanged(count: Int) {
                if (count > 0) onCount(tracker, count)
            }
        })
        this.tracker = tracker
        return this
    }

    /** Runs block on the tracker set by [withSelectionTracker]; without one, nothing runs. */
    fun applyOnTracker(block: (SelectionTracker) -> Unit) {
        tracker?.let(block)
    }
}
