package ui.decoration

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.hasFlag

/**
 * A custom [RecyclerView.ItemDecoration] that draws dividers for the items of a [RecyclerView].
 * Supports dividers above the first item, between items and below the last item.
 *
 * @property divider The drawable to use for the divider line
 * @property flags Configuration flags for divider placement
 */
class DividerItemDecoration(
    private val divider: Drawable,
    @DividerFlags private val flags: Int
) : RecyclerView.ItemDecoration() {
    /**
     * A drawable with no intrinsic height reports -1, which leads to the fallback in onDraw.
     */
    private var dividerSize: Int = divider.intrinsicHeight

    /**
     * Defines which types of dividers should be drawn.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        value = [
            DividerFlags.START,
            DividerFlags.MIDDLE,
            DividerFlags.END
        ],
        flag = true
    )
    /**
     * Flags are bits and combine with or. START is 1, MIDDLE is 2 and END is 4.
     */
    annotation class DividerFlags {
        companion object {
            /** Whether to show a divider above the first item */
            const val START: Int = 1 shl 0

            /** Whether to show dividers between items */
            const val MIDDLE: Int = 1 shl 1

            /** Whether to show a divider below the last item */
            const val END: Int = MIDDLE shl 1

            /** Dividers between items only */
            val middleOnly: Int = MIDDLE

            /** Dividers between items and below the last item */
            val middleAndEnd: Int = MIDDLE or END
        }
    }

    /**
     * The index is an adapter position, so this divider is drawn only on the first list item.
     */
    private fun hasStartDivider(adapterPosition: Int, childCount: Int): Boolean {
        return when (adapterPosition) {
            0 -> flags hasFlag DividerFlags.START
            else -> false
        }
    }

    /**
     * MIDDLE draws below every item except the last adapter item.
     */
    private fun hasMiddleDivider(adapterPosition: Int, childCount: Int): Boolean {
        return adapterPosition < childCount - 1 && flags hasFlag DividerFlags.MIDDLE
    }

    private fun hasEndDivider(adapterPosition: Int, childCount: Int): Boolean {
        return adapterPosition == childCount - 1 && flags hasFlag DividerFlags.END
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The fallback is one density-scaled pixel, for example 3 px at density 3.0. It is
        // computed once and then kept.
        if (dividerSize <= 0) { // Calculate size based on display metrics
            dividerSize = (parent.resources.displayMetrics.density * 1).roundToInt()
        }

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        val itemCount = state.itemCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = parent.getChildAdapterPosition(child)

            // Draw start divider
            if (hasStartDivider(position, itemCount)) {
                // Dividers take no space of their own in offsets, so they are painted over the
                // child content.
                val top = child.top + params.topMargin
                val bottom = top + dividerSize
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }

            // Draw end divider
            if (hasEndDivider(position, itemCount)) {
                val bottom = child.bottom + params.bottomMargin
                // Drawn inside the last child, ending at its bottom. With size 2
                // and bottom 100, it spans 98 to 100.
                val top = bottom - dividerSize // End divider should be at the end of list
                val dividerBottom = top + dividerSize
                divider.setBounds(left, top, right, dividerBottom)
                divider.draw(canvas)
            }

            // Draw middle divider
            if (hasMiddleDivider(position, itemCount)) {
                // Starts at the child's bottom, so it overlaps the next child unless offsets leave
                // room.
                val top = child.bottom + params.bottomMargin
                val bottom = top + dividerSize
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
    }
}
