package ui.decoration

import adapter.ItemAdapter.ItemHolder
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView ItemDecoration that applies the configured offsets to items,
 * optionally only to the first or only to the last item.
 *
 * @param left Horizontal offset for the left and right sides
 * @param top Vertical offset for the top and bottom sides
 */
class EdgeSpacingDecoration(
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
        super.getItemOffsets(outRect, view, parent, state)

        // Skip if no flags are set
        if (this.flags == 0) {
            outRect.setEmpty()
            return
        }

        // Items held by an ItemHolder get no offsets
        val holder = parent.findContainingViewHolder(view)
        // ItemHolder views keep whatever the superclass left in outRect and skip every branch
        // below.
        if (holder is ItemHolder) return

        // Always apply horizontal spacing
        outRect.left = offsets.left
        outRect.right = offsets.right

        // APPLY_LAST is checked first, so when both APPLY_LAST and APPLY_FIRST are set, only the
        // last item gets vertical spacing.
        when {
            // Apply vertical spacing only to last item
            (this.flags and Flags.APPLY_LAST) == Flags.APPLY_LAST -> {
                // A child being removed can have a position of -1, so it matches neither the first
                // nor the last item and gets no vertical spacing.
                val position = parent.getChildLayoutPosition(view)
                // This throws if the RecyclerView has no layout manager.
                val itemCount = parent.layoutManager!!.itemCount

                // The last item changes when items are inserted, but offsets are not refreshed by
                // themselves; the decoration has to be invalidated.
                if (position == itemCount - 1) {
                    // Apply full vertical spacing to last item
                    outRect.top = offsets.top
                    outRect.bottom = offsets.bottom
                } else {
                    // Reset vertical spacing for non-last items
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }

            // Apply vertical spacing only to first item
            (this.flags and Flags.APPLY_FIRST) == Flags.APPLY_FIRST -> {
                val position = parent.getChildLayoutPosition(view)

                if (position == 0) {
                    // Apply full vertical spacing to first item
                    outRect.top = offsets.top
                    outRect.bottom = offsets.bottom
                } else {
                    // Reset vertical spacing for non-first items
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }

            // Apply standard vertical spacing
            else -> {
                outRect.top = offsets.top
                outRect.bottom = offsets.bottom
            }
        }
    }

    companion object {
        /**
         * Creates a decoration that adds the given spacing below the last item only.
         *
         * @param spacing The spacing in pixels to apply
         * @return A new EdgeSpacingDecoration instance
         */
        fun vertical(spacing: Int) = EdgeSpacingDecoration(
            0,
            spacing,
            Flags.APPLY_LAST or Flags.BOTTOM
        )
    }
}
