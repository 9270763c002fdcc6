/*
 * Pairs a LastAdapter with an AsyncListDiffer that diffs each submitted list off the main thread.
 * LastAdapter draws the rows, while the differ decides which rows changed. A list goes in through
 * submitList; once the differ commits it, the committed list is handed to LastAdapter and then the
 * caller's callback runs. Mapping item types and attaching to a RecyclerView are passed straight
 * on to LastAdapter. An optional selection tracker is kept for applyOnTracker, and its listener is
 * removed on dispose.
 */
package app.media

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import pl.fenrira.core.extensions.setFieldValue
import pl.fenrira.core.ui.interfaces.RecyclerViewSelectionManager
import pl.fenrira.core.utils.interfaces.DisposableComponent

class AsyncLastAdapter(integer: Int? = null, itemCallback: DiffUtil.ItemCallback<Any>) :
    DisposableComponent<Pair<LastAdapter, AsyncListDiffer<Any>>>(createPair(integer, itemCallback)) {
    val lastAdapter: LastAdapter
        get() = requireValue().first

    val currentList2: List<Any>
        get() = differ.currentList

    val differ: AsyncListDiffer<Any>
        get() = requireValue().second
    private var tracker: RecyclerViewSelectionManager<*>? = null

    private fun bindList() {
        // Makes LastAdapter read the list the differ just committed; the differ only tells
        // LastAdapter which rows changed and does not replace its list itself.
        lastAdapter.setFieldValue("list", LastAdapter::class, currentList2)
    }

    fun into3(recyclerView: RecyclerView): AsyncLastAdapter {
        lastAdapter.into(recyclerView)
        return this
    }

    private fun onCommitted(callback: (() -> Unit)?) {
        // When the component is not attached, a late commit neither rebinds the list nor runs the
        // callback.
        if (!isAttached)
            return
        bindList()
        callback?.invoke()
    }

    fun map3(clazz: Class<*>, type: AbsType<*>): AsyncLastAdapter {
        lastAdapter.map(clazz, type)
        return this
    }

    fun submitList(list: List<Any>?, callback: (() -> Unit)? = null) {
        differ.submitList(list) { onCommitted(callback) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <K : Any> applyOnTracker(block: RecyclerViewSelectionManager<K>.() -> Unit): AsyncLastAdapter {
        tracker?.let { (it as RecyclerViewSelectionManager<K>).block() }
        return this
    }

    fun setTracker(
        tracker: RecyclerViewSelectionManager<*>,
        onCount: (RecyclerViewSelectionManager<*>.(Int) -> Unit)?
    ): AsyncLastAdapter {
        // With a null onCount no listener is set, but the tracker is still kept.
        onCount?.also { callback ->
            tracker.setListener(object : RecyclerViewSelectionManager.SelectionListener {
                override fun onCountChanged(count: Int) {
                    callback.invoke(tracker, count)
                }
            })
        }
        this.tracker = tracker
        return this
    }

    override fun onDispose() {
        super.onDispose()
        tracker?.setListener(null)
        tracker = null
    }

    /** Keeps [tracker] for [applyOnTracker]; after each change onCount gets the tracker and its count. */
    fun <K : Any> withSelectionTracker(
        tracker: RecyclerViewSelectionManager<K>,
        onCount: (RecyclerViewSelectionManager<K>, Int) -> Unit
    ): AsyncLastAdapter = setTracker(tracker) { onCount(tracker, it) }

    companion object {
        private fun createPair(
            integer: Int?, itemCallback: DiffUtil.ItemCallback<Any>
        ): Pair<LastAdapter, AsyncListDiffer<Any>> {
            // LastAdapter starts empty; its list is filled only by bindList after each commit.
            val adapter = LastAdapter(emptyList(), integer, false)
            val differ = AsyncListDiffer(adapter, itemCallback)
            return Pair(adapter, differ)
        }
    }
}
