package pl.fenrira.core.ui.interfaces

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView item touch listener that intercepts touch events
 * depending on the configured [direction].
 */
class DirectionalTouchInterceptor(var direction: SwipeDirection) :
    RecyclerView.OnItemTouchListener {
    /**
     * Only meaningful for LEFT and RIGHT. It is updated only on ACTION_DOWN, which those
     * directions see.
     */
    private var startX = 0f

    /**
     * Defines which horizontal moves are intercepted.
     */
    enum class SwipeDirection {
        /**
         * Never intercept.
         */
        ALL,

        /**
         * Intercept moves to the left.
         */
        LEFT,

        /**
         * Intercept moves to the right.
         */
        RIGHT,

        /**
         * Always intercept.
         */
        NONE
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // No action needed on touch events
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Returning true routes the rest of the gesture to onTouchEvent, which ignores it, so the
        // list does not react.
        return !shouldPassThrough(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // No action needed
    }

    /**
     * Returns whether the event may pass through to the RecyclerView;
     * false means it gets intercepted.
     */
    private fun shouldPassThrough(event: MotionEvent): Boolean {
        // These two ignore the event entirely, so startX is not recorded for them.
        if (direction == SwipeDirection.ALL) return true
        else if (direction == SwipeDirection.NONE) return false

        val x = event.x

        // Start recording the X coordinate on ACTION_DOWN
        if (event.action == MotionEvent.ACTION_DOWN) {
            startX = x
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Calculate the distance moved on ACTION_MOVE
            try {
                // Example: down at x=100, move at x=80 gives -20, a leftward move.
                val distance = x - startX

                // Moving right while direction is RIGHT: intercept
                if (distance > 0 && direction == SwipeDirection.RIGHT) {
                    return false
                }

                // Moving left while direction is LEFT: intercept
                if (distance < 0 && direction == SwipeDirection.LEFT) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Zero distance, other actions and the opposite direction all pass through.
        return true
    }
}
