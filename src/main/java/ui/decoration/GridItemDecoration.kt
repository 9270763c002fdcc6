package ui.decoration

import adapter.ItemAdapter.ItemHolder
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Horizontal offsets are split by column like GridSpacingDecoration, but every row gets the same
 * full top and bottom offsets, with no special first or last row.
 */
class GridItemDecoration(
    left: Int,
    top: Int,
    flags: Int = Flags.BOTTOM or Flags.LEFT or Flags.RIGHT
) : BaseItemDecoration(left, top, flags) {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Runs first so outRect starts from the base class values; every branch below then
        // overwrites only the sides it sets.
        super.getItemOffsets(outRect, view, parent, state)

        // Skip if no flags are set
        if (this.flags == 0) {
            // A flags value of 0 clears all offsets, even when a top or left value was passed.
            outRect.setEmpty()
            return
        }

        // Items held by an ItemHolder get no offsets
        val holder = parent.findContainingViewHolder(view)
        // ItemHolder views return early and keep whatever the base call left in outRect.
        if (holder is ItemHolder) return

        // Get the layout manager and ensure it's supported
        val layoutManager = (parent.layoutManager as? StaggeredGridLayoutManager)
            ?: parent.layoutManager as? GridLayoutManager
            ?: throw UNSUPPORTED_LAYOUT

        // Get span information based on layout manager type
        val (spanIndex, spanCount) = when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                // The StaggeredGridLayoutManager test runs first; a GridLayoutManager child would
                // fail this cast.
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

                // Full-span items are left unchanged
                if (lp.isFullSpan) return

                lp.spanIndex to layoutManager.spanCount
            }

            is GridLayoutManager -> {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams

                lp.spanIndex to layoutManager.spanCount
            }

            else -> throw UNSUPPORTED_LAYOUT
        }

        // Apply horizontal padding based on span position
        when (spanIndex) {
            0 -> { // Leftmost column
                // Add left padding unless skipping side edges
                if (this.flags and Flags.SKIP_SIDES != Flags.SKIP_SIDES) {
                    outRect.left = offsets.left
                }

                // Half of the right offset on each inner side adds up to one full gap. With right
                // 10, each item gives 5.
                if (spanCount == 1) {
                    // A single column is also the rightmost one
                    if (this.flags and Flags.SKIP_SIDES != Flags.SKIP_SIDES) {
                        outRect.right = offsets.right
                    }
                } else {
                    outRect.right = offsets.right.div(2)
                }
            }

            (spanCount - 1) -> { // Rightmost column
                // Both halves are derived from offsets.left and offsets.right, so an inner gap is
                // only even when LEFT and RIGHT are both set.
                outRect.left = offsets.left.div(2)

                // Add right padding unless skipping side edges
                if (this.flags and Flags.SKIP_SIDES != Flags.SKIP_SIDES) {
                    outRect.right = offsets.right
                }
            }

            else -> { // Middle columns
                outRect.left = offsets.left.div(2)
                outRect.right = offsets.right.div(2)
            }
        }

        // Vertical offsets are applied in full to every row, so the gap between two rows is top
        // plus bottom.
        outRect.top = offsets.top
        outRect.bottom = offsets.bottom
    }

    companion object {
        /**
         * One exception instance is shared, so its stack trace always shows where it was first
         * created.
         */
        private val UNSUPPORTED_LAYOUT =
            IllegalStateException("LayoutManager must be Grid or StaggeredGrid")
    }
}
