package app.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import pl.fenrira.core.ui.interfaces.TextProvider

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

    /** Sets the state to what the reducer makes of the current one. */
    protected fun applyUpdate(reducer: S.() -> S) = updateState<S> { it.reducer() }

    /** Sends an error to the screen's messages. */
    protected suspend fun emitError(error: TextProvider) = sendMessage(error)
}
