/*
 * RecyclerView decoration that puts a spacing gap above each item except the first, and no gap at
 * all when the list has fewer than two items.
 */
package pl.fenrira.core.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val spacing: Int) : RecyclerLayoutManagerBase() {

    override fun shouldSkipItem(position: Int, itemCount: Int) = itemCount < 2

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val position = parent.getChildLayoutPosition(view)
        val itemCount = parent.layoutManager!!.itemCount

        if (shouldSkipItem(position, itemCount)) {
            outRect.setEmpty()
            return
        }

        // For example, with three items, positions 1 and 2 get top = spacing, while position 0 and
        // a view with no layout position (-1) get none.
        if (position > 0) {
            outRect.top = spacing
        }
    }
}
