/*
 * Holds one untyped state value in a MutableStateFlow, plus unbuffered channels for events and
 * messages, all exposed as flows. Subclasses change them only through updateState and the send
 * methods.
 */
package app.profile

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import pl.fenrira.core.ui.interfaces.TextProvider

abstract class StateViewModel(initialState: Any?) : ViewModel() {
    private val state = MutableStateFlow(initialState)
    private val stateFlow: StateFlow<Any?> = state.asStateFlow()
    /**
     * A default Channel() is rendezvous, so sendEvent suspends until a collector takes the value.
     * receiveAsFlow gives each value to exactly one collector.
     */
    private val events = Channel<Any?>()
    private val eventsFlow: Flow<Any?> = events.receiveAsFlow()
    private val messages = Channel<TextProvider>()
    private val messagesFlow: Flow<TextProvider> = messages.receiveAsFlow()

    @Suppress("UNCHECKED_CAST")
    protected fun <T> updateState(block: (T) -> T) = state.update { block(it as T) }

    fun getEvents() = eventsFlow
    fun getMessages() = messagesFlow
    fun getState() = stateFlow

    protected suspend fun sendEvent(value: Any?) = events.send(value)
    protected suspend fun sendMessage(value: TextProvider) = messages.send(value)
}
