package app.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * StateViewModel with a typed state S: screens read state, reducers get and return S, and results
 * and events go out on the event flow.
 */
abstract class BaseViewModel<S>(initialState: S) : StateViewModel(initialState) {
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getUiState")
    val state: StateFlow<S> = getState() as StateFlow<S>

    @get:JvmName("getEventFlow")
    val events: Flow<Any?> get() = getEvents()

    @JvmName("updateUiState")
    protected fun updateState(block: (S) -> S) = updateState<S>(block)

    /** Sends a result to the screen on the event flow. */
    protected suspend fun handleResult(result: Any?) = sendEvent(result)

    protected suspend fun emitEvent(event: Any?) = sendEvent(event)
}
