package ui.decoration

import android.graphics.Rect
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

/**
 * Base RecyclerView ItemDecoration that computes item offsets from the configured flags.
 *
 * @property flags Configuration flags for which offsets to apply
 * @property offsets Rect containing the calculated offsets to apply to each item
 */
abstract class BaseItemDecoration(
    left: Int,
    top: Int,
    @Flags protected val flags: Int
) : RecyclerView.ItemDecoration() {
    /**
     * The vertical value passed as top is used for both top and bottom, and left is used for both
     * left and right; the flags only choose which sides receive them.
     */
    protected val offsets = Rect().apply {
        if (flags and Flags.TOP == Flags.TOP) {
            this.top = top
        }

        if (flags and Flags.BOTTOM == Flags.BOTTOM) {
            this.bottom = top
        }

        if (flags and Flags.LEFT == Flags.LEFT) {
            this.left = left
        }

        if (flags and Flags.RIGHT == Flags.RIGHT) {
            this.right = left
        }

        // This runs while the constructor is still running, before subclass fields exist, so it
        // must not depend on subclass state.
        adjustOffsets(this)
    }

    // Receives the computed offsets before they are stored; does nothing
    protected fun adjustOffsets(rect: Rect) {
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        flag = true,
        value = [Flags.LEFT, Flags.TOP, Flags.RIGHT, Flags.BOTTOM]
    )
    /**
     * These bits start at 2, so a value of 1 means nothing. SKIP_SIDES, APPLY_LAST and APPLY_FIRST
     * are left out of the IntDef list, so lint does not flag them.
     */
    annotation class Flags {
        companion object {
            /** Apply the vertical offset to the top of items. */
            const val TOP: Int = 1 shl 1

            /** Apply the vertical offset to the bottom of items. */
            const val BOTTOM: Int = TOP shl 1

            /** Apply the horizontal offset to the left side of items. */
            const val LEFT: Int = BOTTOM shl 1

            /** Apply the horizontal offset to the right side of items. */
            const val RIGHT: Int = LEFT shl 1

            /** Leave out the outer left and right padding of grid rows. */
            const val SKIP_SIDES: Int = 1 shl 6

            /** Apply vertical offsets only to the last item. */
            const val APPLY_LAST: Int = 1 shl 7

            /** Apply vertical offsets only to the first item. */
            const val APPLY_FIRST: Int = 1 shl 8
        }
    }
}
