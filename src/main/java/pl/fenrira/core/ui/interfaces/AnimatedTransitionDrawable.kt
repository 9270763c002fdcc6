/*
 * Animates a drawable through a time-based transition, driven entirely by its own draw calls.
 * Callers set a Transition and a listener, then call animateForward or animateReverse to run it,
 * or jumpToStart or jumpToEnd to snap to an end point. Each of these requests is accepted only
 * while idle, except that an animate call made mid-run flips the direction. draw steps a small
 * state machine: start, then progress with a redraw after each frame until progress reaches 1,
 * then back to idle. The transition is painted at the mirrored value 1 - progress when running in
 * reverse.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import logging.Logger2
import kotlin.math.max
import kotlin.math.min

abstract class AnimatedTransitionDrawable : Drawable() {

    interface TransitionListener {
        fun onProgress(transition: Transition, progress: Float)
        fun onStart(transition: Transition)
        fun onEnd(transition: Transition, completed: Boolean)
    }

    companion object {
        /**
         * Every public request checks for STATE_IDLE, and draw returns to it after every finished
         * frame sequence.
         */
        private const val STATE_IDLE = 0
        private const val STATE_START = 1
        private const val STATE_PROGRESS = 2
        private const val STATE_APPLY_TRANSITION = 3

        /**
         * Default transition, so draw can run before setTransition and simply paint nothing.
         */
        private object NoOpTransition : Transition {
            override fun paintFrame(canvas: Canvas, progress: Float) = Unit
            override fun onAttach(parent: AnimatedTransitionDrawable) = Unit
        }
    }

    object LoggingListener : TransitionListener {
        override fun onProgress(transition: Transition, progress: Float) =
            Logger2.log("transition change progress:$progress")

        override fun onStart(transition: Transition) = Logger2.log("transition started")
        override fun onEnd(transition: Transition, completed: Boolean) =
            Logger2.log("transition completed: $completed")
    }

    interface Transition {
        fun paintFrame(canvas: Canvas, progress: Float)
        fun onAttach(parent: AnimatedTransitionDrawable)
    }

    private var state = STATE_IDLE
    private var reverse = false
    private var progress = 0f
    /**
     * Negative means the clock has not started; STATE_START stamps it on the first frame, so
     * timing begins when drawing begins, not when the animation is requested.
     */
    private var startTime = -1L
    private var duration = 300L
    private var transition: Transition =
        NoOpTransition

    private var listener: TransitionListener = LoggingListener

    /**
     * Clamps to 0..1, e.g. 450 ms elapsed over a 300 ms duration gives 1.5, stored as 1.
     */
    private fun setProgress(new: Float) {
        progress = min(1f, max(0f, new))
    }

    fun setListener(listener: TransitionListener) {
        this.listener = listener
    }

    fun setTransition(transition: Transition) {
        // Ignored while running, so the painted transition never changes mid-animation.
        if (state != STATE_IDLE) return
        this.transition = transition
    }

    fun animateForward(duration: Long) {
        // Mid-run only the direction changes; the duration and start time stay. At forward
        // progress 0.3 the next frame is painted at 0.7, so the picture jumps to the mirrored
        // position.
        if (state != STATE_IDLE) {
            reverse = false
            return
        }
        this.duration = duration
        startTime = -1L
        state = STATE_START
        reverse = false
        invalidateSelf()
    }

    fun animateReverse(duration: Long) {
        if (state != STATE_IDLE) {
            reverse = true
            return
        }
        this.duration = duration
        startTime = -1L
        state = STATE_START
        reverse = true
        invalidateSelf()
    }

    /**
     * Clears reverse so the stored progress is painted as is; the apply state paints one frame and
     * returns to idle without listener calls.
     */
    fun jumpToStart() {
        if (state != STATE_IDLE) return
        reverse = false
        state = STATE_APPLY_TRANSITION
        setProgress(0f)
        invalidateSelf()
    }

    fun jumpToEnd() {
        if (state != STATE_IDLE) return
        reverse = false
        state = STATE_APPLY_TRANSITION
        setProgress(1f)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        var done = true
        when (state) {
            // The first frame attaches the transition, paints at progress 0 (1 when reversed) and
            // always asks for another frame.
            STATE_START -> {
                transition.onAttach(this)
                startTime = SystemClock.uptimeMillis()
                state = STATE_PROGRESS
                setProgress(0f)
                listener.onStart(transition)
                done = false
            }

            STATE_PROGRESS -> {
                if (startTime >= 0L) {
                    // Progress is elapsed time over duration, e.g. 150 ms into a 300 ms run gives
                    // 0.5.
                    setProgress((SystemClock.uptimeMillis() - startTime).toFloat() / duration)
                    listener.onProgress(transition, progress)
                    done = progress >= 1f
                }
            }

            STATE_APPLY_TRANSITION -> {
                transition.onAttach(this)
                done = true
            }
        }
        // Paints on every draw, including idle redraws, using the last stored progress.
        transition.paintFrame(canvas, if (reverse) 1f - progress else progress)
        if (!done) {
            invalidateSelf()
        } else {
            // onEnd is reported only for timed runs, and always with completed true; the apply
            // state ends silently.
            if (state == STATE_PROGRESS) {
                listener.onEnd(transition, true)
            }
            state = STATE_IDLE
        }
    }

    /**
     * Alpha and color filters are ignored, so opacity is reported as unknown.
     */
    override fun setAlpha(alpha: Int) {}

    override fun getOpacity(): Int = PixelFormat.UNKNOWN
    override fun setColorFilter(colorFilter: ColorFilter?) {}
}
