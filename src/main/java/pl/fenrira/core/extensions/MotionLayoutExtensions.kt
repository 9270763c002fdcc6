package pl.fenrira.core.extensions

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.constraintlayout.widget.ConstraintSet
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.ui.interfaces.MotionLayoutListenerGroup
import kotlin.coroutines.resume

/**
 * Resumes with the Int from the first onTransitionCompleted callback. block runs only after
 * addTransitionListener gets the listener, so a transition started inside block is still observed.
 */
suspend fun MotionLayout.awaitCompletion(block: (MotionLayout) -> Unit): Int {
    return suspendCancellableCoroutine { continuation ->
        var listener: MotionLayout.TransitionListener? = null
        continuation.invokeOnCancellation {
            listener?.let {
                this@awaitCompletion.removeTransitionListener(it)
                listener = null
            }
        }
        // Returning true makes the listener pass itself to removeTransitionListener after the first
        // callback, so resume is not called a second time.
        listener = addTransitionListener(block) { _, new ->
            continuation.resume(new)
            true
        }
    }
}

/**
 * Waits up to timeout milliseconds (5000 by default) for onTransitionCompleted to report stateId. A
 * timeout is printed and swallowed, not rethrown.
 */
suspend fun MotionLayout.awaitTransitionTo(stateId: Int, timeout: Long = 5000L) {
    var listener: MotionLayout.TransitionListener? = null
    try {
        withTimeout(timeout) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val listener2 = object : TransitionAdapter() {
                    override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                        // Other state ids are ignored, so the coroutine keeps waiting for the
                        // target state.
                        if (currentId == stateId) {
                            this@awaitTransitionTo.removeTransitionListener(this)
                            continuation.resume(Unit)
                        }
                    }
                }
                continuation.invokeOnCancellation {
                    this@awaitTransitionTo.removeTransitionListener(listener2)
                }
                this@awaitTransitionTo.addTransitionListener(listener2)
                // Kept outside the timeout block so the catch below can still pass it to
                // removeTransitionListener.
                listener = listener2
            }
        }
    } catch (e: TimeoutCancellationException) {
        // The state was not reached in time, so the pending listener is detached
        e.printStackTrace()
        listener?.let {
            this@awaitTransitionTo.removeTransitionListener(it)
            listener = null
        }
    }
}

fun MotionLayout.addTransitionListener(block: (MotionLayout) -> Unit, onCompleted: (MotionLayout, Int) -> Boolean): MotionLayout.TransitionListener {
    return object : TransitionAdapter() {
        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            if (onCompleted.invoke(motionLayout, currentId)) {
                this@addTransitionListener.removeTransitionListener(this)
            }
        }
    }.also { listener ->
        this@addTransitionListener.addTransitionListener(listener)
        block.invoke(this@addTransitionListener)
    }
}

fun MotionLayout.addProgressListener(startState: Int, endState: Int, block: (Float) -> Unit): MotionLayout.TransitionListener {
    return object : TransitionAdapter() {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) { }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
            // Matches the transition in either direction, so progress is reported both forward and
            // back.
            if (startState == startId && endState == endId || endState == startId && startState == endId) {
                block.invoke(progress)
            }
        }
    }.also {
        this@addProgressListener.addTransitionListener(it)
    }
}

fun MotionLayout.updateConstraintSet(constraintSetId: Int, block: ConstraintSet.() -> Unit) {
    // Does nothing when getConstraintSet returns null for the id. applyTo is called only after block
    // has run.
    this@updateConstraintSet.getConstraintSet(constraintSetId)?.let {
        it.block()
        it.applyTo(this@updateConstraintSet)
    }
}
