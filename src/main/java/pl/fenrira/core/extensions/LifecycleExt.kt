/*
 * Suspends a coroutine until a Lifecycle reaches at least a given state, turning the observer
 * callback into a suspension.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun awaitState(lifecycle: Lifecycle, state: Lifecycle.State) {
    suspendCancellableCoroutine<Unit> { continuation ->
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
                // isAtLeast also accepts later states, so waiting for STARTED resumes once RESUMED
                // is reached too. The observer removes itself at once, so it resumes at most once.
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(state)) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    // Guards against resuming after cancellation, since a state change may
                    // arrive before the cancellation handler removes the observer.
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            }
        }
        lifecycle.addObserver(observer)
        // Cancelling the wait detaches the observer so it does not stay registered.
        continuation.invokeOnCancellation { lifecycle.removeObserver(observer) }
    }
}
