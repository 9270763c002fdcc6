/*
 * Mirrors a MotionLayout transition as a ValueAnimator: it registers itself as a transition
 * listener on construction, starts when a transition starts, takes the transition's progress as
 * its current fraction and ends at completion, so the animator's fraction tracks the transition.
 */
package pl.fenrira.core.ui.interfaces

import android.animation.ValueAnimator
import androidx.constraintlayout.motion.widget.MotionLayout
import java.util.concurrent.atomic.AtomicBoolean

class MotionProgressAnimator(
    motionLayout: MotionLayout,
) : ValueAnimator(), MotionLayout.TransitionListener {
    private val animating = AtomicBoolean()

    init {
        motionLayout.apply {
            addTransitionListener(this@MotionProgressAnimator)
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        setCurrentFraction(progress)
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        // The flag makes repeated start callbacks start only once, and lets completion end only a
        // run that was started.
        if (animating.getAndSet(false)) {
            setCurrentFraction(1f)
            end()
        }
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        if (!animating.getAndSet(true)) {
            setCurrentFraction(0f)
            start()
        }
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }
}
