/*
 * Attaches a new SectionedRecyclerViewAdapter to a RecyclerView, along with a vertical layout
 * manager and a view pool. Call single or multi first to choose the layout manager, then build.
 * Calling build without one throws IllegalArgumentException. Both layout managers catch exceptions
 * thrown while laying out children and turn off predictive item animations.
 */
package pl.fenrira.core.adapters.sections

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import logging.Logger2
import sections.SectionedRecyclerViewAdapter

class Sectioning(private val recyclerView: RecyclerView) {

    private var recycledViewPool: RecyclerView.RecycledViewPool? = null

    private var layoutManager: RecyclerView.LayoutManager? = null

    @Throws(IllegalArgumentException::class)
    fun build(): SectionedRecyclerViewAdapter {
        requireNotNull(layoutManager) { "LayoutManager is required, set single or multi in builder chain" }
        // With no pool held, a fresh pool is created, and that same instance is passed to both the
        // adapter and the RecyclerView.
        val recycledViewPool = recycledViewPool ?: RecyclerView.RecycledViewPool()
        val adapter = SectionedRecyclerViewAdapter(recycledViewPool)
        recyclerView.run {
            setRecycledViewPool(recycledViewPool)
            // The qualified receiver is needed because inside run a bare layoutManager would
            // resolve to the RecyclerView's own property.
            layoutManager = this@Sectioning.layoutManager
            this.adapter = adapter
        }

        return adapter
    }

    /**
     * Each call replaces any layout manager chosen earlier, so the last of single or multi wins.
     * For example, spanCount 3 gives three vertical staggered columns.
     */
    fun multi(spanCount: Int): Sectioning {
        layoutManager = object : StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                // Layout failures are logged instead of crashing the list
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (ex: Exception) {
                    // This branch logs the exception itself, while the linear variant logs only a
                    // fixed message.
                    Logger2.logException(ex)
                }
            }

            override fun supportsPredictiveItemAnimations() = false
        }

        return this
    }

    fun single(reverseLayout: Boolean = false): Sectioning {
        // The manager is built with the RecyclerView's context, and reverseLayout true stacks
        // items from the bottom.
        layoutManager = object : LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, reverseLayout) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                // Layout failures are logged instead of crashing the list
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (ex: Exception) {
                    Logger2.logMessage("Invalid ViewHolder for position - LINEAR")
                }
            }

            override fun supportsPredictiveItemAnimations(): Boolean = false
        }

        return this
    }

    companion object {
        fun create(recyclerView: RecyclerView) = Sectioning(recyclerView)
    }
}
