/*
 * Turns fling gestures into a direction callback of -1 or 1 through a GestureDetector listener
 * handed to GestureInterceptor. The listener captures the constructor's mode, minDistance and
 * callback, so each instance watches one axis; SimpleFlingHandler, the only subclass, uses the
 * horizontal one. A fling fires only when its velocity on that axis clearly outweighs the other
 * axis and its raw travel exceeds minDistance; otherwise nothing is reported.
 */
package pl.fenrira.core.ui.interfaces

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

sealed class FlingGestureHandler(
    consumeEvents: Boolean = false,
    mode: Int,
    private val minDistance: Int,
    private var callback: (Int) -> Unit,
) : GestureInterceptor(true, consumeEvents, object : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        // A mode other than the two constants ignores every fling.
        when (mode) {
            MODE_HORIZONTAL -> {
                handleHorizontalFling(velocityX, velocityY, e1, e2)
            }
            MODE_VERTICAL -> {
                handleVerticalFling(velocityY, velocityX, e1, e2)
            }
        }
        return false
    }

    private fun handleHorizontalFling(
        velocityX: Float,
        velocityY: Float,
        e1: MotionEvent?,
        e2: MotionEvent?,
    ): Boolean {
        // The axis must win by more than 1.25 times: velocityX 600 against velocityY 400 passes,
        // since 600 > 500, while 500 against 400 does not.
        if (!(abs(velocityX) > abs(velocityY) * 1.25f)) {
            return true
        }

        // A missing first event counts as raw position 0.
        val start = e1?.rawX ?: 0f
        val end = e2?.rawX ?: 0f
        val value = if (start > end) {
            -1 // right to left
        } else {
            1 // left to right
        }
        // minDistance is the minimum travel in raw pixels; travel equal to it does not fire.
        if (abs(start - end) > minDistance) {
            callback(value)
        }

        return false
    }

    private fun handleVerticalFling(
        velocityY: Float,
        velocityX: Float,
        e1: MotionEvent?,
        e2: MotionEvent?,
    ): Boolean {
        if (!(abs(velocityY) > abs(velocityX) * 1.25f)) {
            return true
        }

        val start = e1?.rawY ?: 0f
        val end = e2?.rawY ?: 0f
        val value = if (start > end) {
            -1 // bottom to top
        } else {
            1 // top to bottom
        }
        // Same rule as horizontal: rawY 500 to 200 with minDistance 100 travels 300 and reports
        // -1.
        if (abs(start - end) > minDistance) {
            callback(value)
        }

        return false
    }
}) {
    class SimpleFlingHandler(
        minDistance: Int,
        action: (Int) -> Unit,
    ) : FlingGestureHandler(mode = MODE_HORIZONTAL, callback = action, minDistance = minDistance)

    companion object {
        const val MODE_HORIZONTAL = 0
        const val MODE_VERTICAL = 1
    }
}
