/*
 * RecyclerView scroll listener that calls loadCallback once the visible items come within
 * loadTreshold of one end of the list. When singleTime is set, it removes itself after the first
 * call; otherwise the callback runs again on every scroll event while the condition still holds.
 */
package pl.fenrira.core.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class InfiniteScrollListener(
    private val direction: Int,
    private val loadTreshold: Int,
    private val loadCallback: () -> Unit,
    private val singleTime: Boolean
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        when(layoutManager) {
            is LinearLayoutManager -> {
                when {
                    // For direction 1 with 50 items and a threshold of 5, the callback fires once
                    // the last fully visible position reaches 44. Direction -1 fires when the
                    // first fully visible position is at most the threshold, and any other
                    // direction does nothing.
                    direction == 1 && layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.itemCount - 1 - loadTreshold -> {
                        loadCallback()
                        if(singleTime)
                            recyclerView.removeOnScrollListener(this)
                    }
                    direction == -1 && layoutManager.findFirstCompletelyVisibleItemPosition() <= loadTreshold -> {
                        loadCallback()
                        if(singleTime)
                            recyclerView.removeOnScrollListener(this)
                    }
                }
            }

            is StaggeredGridLayoutManager -> {
                var lastVisible = 0
                // A staggered grid reports one last-visible position per span, and the largest is
                // kept. The check below is strictly greater than itemCount, so with 50 items and a
                // threshold of 5 it fires once some span shows position 46.
                layoutManager.findLastVisibleItemPositions(null).forEachIndexed { i, val1 ->
                    when {
                        i == 0 -> lastVisible = val1
                        val1 > lastVisible -> lastVisible = val1
                    }
                }
                if(lastVisible + loadTreshold > layoutManager.itemCount) {
                    loadCallback()
                    if(singleTime)
                        recyclerView.removeOnScrollListener(this)
                }
            }
        }
    }
}
