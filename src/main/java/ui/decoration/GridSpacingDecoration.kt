package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView ItemDecoration that adds uniform spacing between grid items
 * and around the edges of the recycler view.
 *
 * This decoration automatically calculates appropriate margins for each grid item
 * based on its position in the grid and the configured spacing values.
 *
 * @param verticalSpacing Vertical spacing in pixels between items and from edges
 * @param horizontalSpacing Horizontal spacing in pixels between items and from edges (defaults to verticalSpacing)
 * @param edgeFlags Bits that suppress the outer edge spacing: 2 for top and bottom, 4 for left and right (default: 0)
 * @param showDebugColors When true, colors top and bottom items green and red (for debugging)
 *
 * @see RecyclerView.ItemDecoration
 */
class GridSpacingDecoration(
    private val verticalSpacing: Int,
    private val horizontalSpacing: Int = verticalSpacing,
    private val edgeFlags: Int = 0,
    private val showDebugColors: Boolean = false,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager

        if (layoutManager !is GridLayoutManager) {
            return
        }

        // This cast throws if the child carries other layout params; it holds because the manager
        // is a GridLayoutManager.
        val lp = view.layoutParams as GridLayoutManager.LayoutParams

        val spanIndex = lp.spanIndex
        val spanCount = layoutManager.spanCount

        // Apply horizontal spacing
        if (horizontalSpacing > 0) {
            // Interior gaps are split in half between neighbours, so two adjacent items together
            // give one full horizontal gap. With spacing 9, integer division gives 4 per side, so
            // the gap is 8 while the outer edges get 9.
            when {
                // First item in row (left column)
                spanIndex == 0 -> {
                    // Add left padding unless bit 4 is set
                    if ((edgeFlags and 4) == 0) {
                        // Left and right edges are both controlled by bit 4; there is no way to
                        // keep one and drop the other.
                        outRect.left = horizontalSpacing
                    }
                    // Add half the gap to the right, or mirror the left edge in a single-column grid
                    outRect.right = if (spanCount == 1) outRect.left else horizontalSpacing / 2
                }
                // Last item in row (right column)
                spanIndex == spanCount - 1 -> {
                    // Always add half the gap to the left
                    outRect.left = horizontalSpacing / 2
                    // Add right padding unless bit 4 is set
                    if ((edgeFlags and 4) == 0) {
                        // With spanCount 1, spanIndex 0 matches the first branch, which gives a
                        // single-column grid the same right edge as this one.
                        outRect.right = horizontalSpacing
                    }
                }
                // Middle items - add half gap on each side
                else -> {
                    outRect.left = horizontalSpacing / 2
                    outRect.right = horizontalSpacing / 2
                }
            }
        }

        // Apply vertical spacing
        if (verticalSpacing > 0) {
            // Views without a holder, such as ones being removed, keep the horizontal offsets but
            // get no vertical spacing.
            val viewHolder = parent.findContainingViewHolder(view) ?: return

            // Get position in the layout and total item count
            val adapterPosition = viewHolder.layoutPosition
            // Rows come from the span size lookup, so items that take several spans are counted
            // correctly.
            val totalItemCount = layoutManager.itemCount
            val row = layoutManager.spanSizeLookup.getSpanGroupIndex(adapterPosition, spanCount)
            val lastRow = layoutManager.spanSizeLookup.getSpanGroupIndex(totalItemCount - 1, spanCount)

            // An item that is both in the top row and the bottom row, as in a one-row grid, takes
            // the top branch, which mirrors the top edge at the bottom.
            when {
                // Top row
                row == 0 -> {
                    // Add top padding unless bit 2 is set
                    if ((edgeFlags and 2) == 0) {
                        outRect.top = verticalSpacing
                    }
                    // Add half spacing to bottom, or mirror the top edge in a one-row grid
                    outRect.bottom = if (row == lastRow) outRect.top else verticalSpacing / 2

                    // Debug color for top items
                    if (showDebugColors) {
                        // Colours are set during layout and are never reset, so a recycled view
                        // keeps the colour after it moves to a middle row.
                        view.setBackgroundColor(0xFF00FF00.toInt()) // Green for top items
                    }
                }
                // Bottom row
                row == lastRow -> {
                    // Always add half spacing to top
                    outRect.top = verticalSpacing / 2
                    // Add bottom padding unless bit 2 is set
                    if ((edgeFlags and 2) == 0) {
                        outRect.bottom = verticalSpacing
                    }

                    // Debug color for bottom items
                    if (showDebugColors) {
                        view.setBackgroundColor(0xFFFF0000.toInt()) // Red for bottom items
                    }
                }
                // Middle rows - add half spacing on top and bottom
                else -> {
                    outRect.top = verticalSpacing / 2
                    outRect.bottom = verticalSpacing / 2
                }
            }
        }
    }
}
