/*
 * Action that moves a motion layout to the state id captured at construction. Calling invoke and
 * calling applyTransition do the same thing.
 */
package app.profile

import androidx.constraintlayout.motion.widget.MotionLayout

class MotionTransitionAction(private val state: Int) : (MotionLayout) -> Unit {
    fun applyTransition(layout: MotionLayout) {
        layout.transitionToState(state)
    }

    override fun invoke(layout: MotionLayout) {
        applyTransition(layout)
    }
}
