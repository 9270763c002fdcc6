/*
 * Suspending step that runs a motion layout transition to a pending state, or to start_zoom if
 * none is pending. The pending value is consumed. The scope parameter is unused.
 */
package app.profile

import androidx.constraintlayout.motion.widget.MotionLayout
import app.resources.ResourceIds
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import pl.fenrira.core.extensions.awaitCompletion

class TransitionCoroutine(
    private val pendingState: Ref.ObjectRef<Int?>,
    private val layout: MotionLayout
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        val target = pendingState.element ?: ResourceIds.start_zoom
        // Clearing the value before awaiting means a state set while the transition runs is kept
        // for the next run.
        pendingState.element = null
        val result = layout.awaitCompletion(MotionTransitionAction(target))
        // The transition from that state to end_zoom is set only when the completed state equals
        // the target.
        if (result == target) {
            layout.setTransition(result, ResourceIds.end_zoom)
        }
    }
}
