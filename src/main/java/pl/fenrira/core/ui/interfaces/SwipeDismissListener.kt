package pl.fenrira.core.ui.interfaces

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that reports touch state changes to a [DismissListener] and
 * reports a horizontal swipe once the view is released past the dismiss threshold.
 * Touches that barely move are passed on as clicks.
 */
open class SwipeDismissListener(listener: DismissListener)
    : View.OnTouchListener {
    private var listener: DismissListener
    private var translatingEnabled = false
    private var downX = 0f
    private var deltaX = 0f
    private var dismissThreshold = 0f
    private var currentState = STATE_IDLE
    private var clickCandidate = false
    /**
     * Example: a 400px wide view gives a 100px threshold.
     */
    private var thresholdFraction = 0.25f

    init {
        this.listener = listener
    }

    /**
     * Measures the swipe distance needed to dismiss, a fraction of the view's width.
     *
     * @param view view the threshold value is measured for
     */
    private fun measureThreshold(view: View): Float {
        return view.measuredWidth * thresholdFraction
    }

    /**
     * Saves [newState] and calls [DismissListener.onStateChanged] if it differs
     * from the current state.
     *
     * @param newState state to be set as current
     */
    private fun setState(newState: Int) {
        if (currentState != newState) {
            listener.onStateChanged(
                newState.also {
                    currentState = it
                }
            )
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Measured lazily because width is 0 before layout; a 0 result is retried on the next
        // touch. Once set, it is not remeasured.
        if (dismissThreshold == 0f) {
            dismissThreshold = measureThreshold(view)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // rawX is in screen coordinates, so translating the view does not move the
                // reference point.
                downX = event.rawX
                clickCandidate = true
                setState(STATE_TOUCHING)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                deltaX = event.rawX - downX
                // Movement above 15 raw pixels (not dp) cancels the click.
                if (abs(deltaX) > 15f) {
                    // too far from initial position, probably swiping, so don't produce click
                    clickCandidate = false
                }
                if (translatingEnabled) {
                    view.translationX = deltaX
                }
                setState(STATE_TOUCHING)
                return true
            }

            MotionEvent.ACTION_UP -> {
                // The swipe path returns before translationX is reset, so the view stays where the
                // finger left it.
                if (abs(deltaX) > dismissThreshold) {
                    // Example: deltaX -120 reports -1 (left), +120 reports 1 (right).
                    val swipedTo = (if (deltaX < 0) -1 else 1)
                    listener.onSwiped(swipedTo)
                    setState(STATE_IDLE)
                    return true
                }

                if (clickCandidate) {
                    view.performClick()
                }

                if (translatingEnabled) {
                    view.translationX = 0f
                }
                downX = 0f
                clickCandidate = false
                setState(STATE_IDLE)
                return true
            }
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave the state unchanged.
        return false
    }

    /**
     * Reciever for internal swipe events.
     */
    interface DismissListener {
        /**
         * Called when the touch state changes, with [STATE_TOUCHING] or [STATE_IDLE].
         *
         * @param state the new state
         */
        fun onStateChanged(state: Int)

        /**
         * Called when the view is released after moving past the dismiss threshold.
         *
         * @param direction -1 for a swipe to the left, 1 for a swipe to the right
         */
        fun onSwiped(direction: Int)
    }

    companion object {
        /**
         * Set while the user touches or drags the view.
         */
        const val STATE_TOUCHING = 1

        /**
         * Set once the view is released.
         */
        const val STATE_IDLE = 0
    }
}
