/*
 * Exposes Lifecycle state changes as a cold Flow and lets a coroutine suspend until a minimum
 * state is reached.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

suspend fun Lifecycle.awaitState(state: Lifecycle.State) {
    lifecycleStateFlow().first { itState -> itState.isAtLeast(state) }
}

fun Lifecycle.lifecycleStateFlow(): Flow<Lifecycle.State> = callbackFlow {
    val observer = LifecycleEventObserver { source, _ ->
        trySend(source.lifecycle.currentState)
        // DESTROYED is the lowest state, so this matches only DESTROYED; the flow ends there
        // because no further events follow, and awaitClose removes the observer.
        if (source.lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            cancel()
        }
    }
    // On registration the observer receives events up to the current state, so collectors get the
    // present state at once.
    this@lifecycleStateFlow.addObserver(observer)
    awaitClose { this@lifecycleStateFlow.removeObserver(observer) }
}
