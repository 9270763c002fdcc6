/*
 * Gives every RecyclerView item after the first a left offset of spacing, and no offsets at all
 * when the layout manager reports fewer than two items.
 */
package pl.fenrira.core.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration2(private val spacing: Int) : RecyclerLayoutManagerBase() {
    fun hasFewItems(position: Int, itemCount: Int): Boolean {
        return itemCount < 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildLayoutPosition(view)
        val layoutManager = parent.getLayoutManager()
        val itemCount = layoutManager!!.getItemCount()
        // With 3 items, positions 1 and 2 get left = spacing and position 0 keeps the rect as
        // passed in.
        if (hasFewItems(position, itemCount)) {
            outRect.setEmpty()
        } else if (position > 0) {
            outRect.left = spacing
        }
    }
}
