package pl.fenrira.core.utils

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.nitrico.lastadapter.LastAdapter
import pl.fenrira.core.extensions.bindValues
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * Various helpers for [RecyclerView]
 */
object RecyclerViewUtils {
    fun bindAdapter(
        recyclerView: RecyclerView, lifecycleOwner: LifecycleOwner, dispatcher: AdapterDispatcher,
        itemCallback: DiffUtil.ItemCallback<Any>,
        commitCallback: () -> Unit,
        builderAction: LastAdapter.() -> Unit
    ) = dispatcher.also {
        // The binding is tied to the lifecycle owner's disposable handle, so disposal clears the
        // RecyclerView adapter.
        lifecycleOwner.disposableHandle {
            LastAdapterBinding(
                recyclerView,
                itemCallback = itemCallback,
                initData = emptyList(),
                commitCallback = commitCallback, builderAction = builderAction
            ).apply {
                attachDispatcher(it)
            }
        }
    }

    /**
     * @param rv [RecyclerView] to scroll
     * @param forward Scroll forward if true, backward otherwise
     * @param maxThreshold Threshold to consider [rv] not able to scroll further
     *
     * @return False only if an idle [rv] is within [maxThreshold] of its end in the given direction
     */
    fun canScrollFurther(rv: RecyclerView?, forward: Boolean, maxThreshold: Int): Boolean {
        rv ?: return true
        // While scrolling or settling this always reports true; only an idle list is measured.
        if (rv.scrollState != RecyclerView.SCROLL_STATE_IDLE) return true
        val scrollOffset = rv.computeVerticalScrollOffset()
        return if (forward) {
            val extentY = rv.computeVerticalScrollExtent()
            // Remaining distance to the end, e.g. range 2000, offset 1200, extent 700 gives 100.
            val offsetY = rv.computeVerticalScrollRange() - scrollOffset - extentY
            Math.abs(offsetY) > maxThreshold
        } else {
            scrollOffset > maxThreshold
        }
    }

    /**
     * Sets the item width of [viewHolder] to the width of a single span of [root]
     * when [root] uses a [StaggeredGridLayoutManager].
     */
    fun matchStaggeredWidth(viewHolder: RecyclerView.ViewHolder, root: RecyclerView): RecyclerView.ViewHolder {
        val layoutManager = root.layoutManager as? StaggeredGridLayoutManager
        if (layoutManager != null) {
            val totalWidth = root.width - root.paddingLeft - root.paddingRight
            // Span count zero falls back to the full width to avoid division by zero.
            val childWidth = if (layoutManager.spanCount != 0) totalWidth / layoutManager.spanCount else totalWidth
            viewHolder.itemView.layoutParams.width = childWidth
        }
        return viewHolder
    }

    /**
     * Stretches the item of [viewHolder] to full width and, in a [StaggeredGridLayoutManager],
     * to full span. If the item has no layout params yet, this is done once it gets attached.
     */
    fun resetWidthOnAttach(viewHolder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        // Null layout params mean the view has not been laid out in a parent yet.
        val lp = viewHolder.itemView.layoutParams
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        } else {
            // View is not attached -> listen for next event
            viewHolder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Don't react for any further state changes
                    viewHolder.itemView.removeOnAttachStateChangeListener(this)
                    // Retried once attached, when the parent has assigned layout params.
                    resetWidthOnAttach(viewHolder)
                }

                // Detaching first also removes the listener, so no later attach triggers a resize.
                override fun onViewDetachedFromWindow(v: View) {
                    // Don't react for any further state changes
                    viewHolder.itemView.removeOnAttachStateChangeListener(this)
                }
            })
        }
        return viewHolder
    }

    /**
     * Binds a [LastAdapter] built by the given action to a [RecyclerView] and feeds it lists
     * diffed by [AsyncListDiffer]. After each commit the differ's current list is also
     * written into the adapter's `list` property.
     */
    private class LastAdapterBinding(
        private val recyclerView: RecyclerView,
        itemCallback: DiffUtil.ItemCallback<Any>,
        initData: List<Any>,
        val commitCallback: () -> Unit,
        builderAction: LastAdapter.() -> Unit
    ) : Disposable2 {
        private var dispatcher: AdapterDispatcher? = null
        private var valuesListener: AdapterDispatcher.ValuesListener? = null

        /**
         * Items come from the differ; initData only seeds the adapter before the first commit.
         */
        private val adapter = LastAdapter(initData)
            .apply(builderAction)
        private val differ = AsyncListDiffer(adapter, itemCallback)

        init {
            attachAdapter(adapter)
        }

        private fun submitInitialData() {
            // Writes the differ's committed list into the adapter's list property by reflection,
            // since the adapter keeps its own copy.
            bindValues(adapter, "list", LastAdapter::class, differ.currentList)
        }

        private fun attachAdapter(adapter: LastAdapter) {
            if (recyclerView.adapter != adapter) adapter.into(recyclerView)
        }

        fun attachDispatcher(dispatcher: AdapterDispatcher) {
            dispatcher.listener = object : AdapterDispatcher.ValuesListener {
                override fun onValues(values: List<Any>) {
                    // Observe real changes -> send new updates to DIFF
                    differ.submitList(values) {
                        // Re-attach the adapter and hand it the differ's current list
                        try {
                            attachAdapter(adapter)
                            submitInitialData()
                        } catch (_: Exception) {
                            // On failure commitCallback is skipped for this update.
                            return@submitList
                        }
                        // Inform that our data was updated
                        commitCallback()
                    }
                }
            }
            this.dispatcher = dispatcher
            valuesListener = dispatcher.listener
        }

        override fun onDispose() {
            // Dropping the adapter releases the RecyclerView's reference to it; the dispatcher's
            // listener is replaced by a no-op if it still belongs to this binding.
            recyclerView.adapter = null
            this.dispatcher?.let {
                if (it.listener === valuesListener) it.listener = object : AdapterDispatcher.ValuesListener {
                    override fun onValues(values: List<Any>) {}
                }
            }
            valuesListener = null
            this.dispatcher = null
        }
    }

    class AdapterDispatcher {
        /**
         * Default no-op listener lets dispatch run safely before any binding is attached.
         */
        var listener: ValuesListener = object : ValuesListener {
            override fun onValues(values: List<Any>) {}
        }
            internal set

        interface ValuesListener {
            fun onValues(values: List<Any>)
        }

        fun dispatch(values: List<Any>) {
            listener.onValues(values)
        }
    }
}
