package base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** View model holding one state of type S and sending one-off events of type E. */
abstract class BaseViewModel<S, E>(initialState: S) : ViewModel() {
    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S> = mutableState.asStateFlow()

    private val eventChannel = Channel<E>(Channel.BUFFERED)
    val events: Flow<E> = eventChannel.receiveAsFlow()

    fun setState(reducer: S.() -> S) = mutableState.update { it.reducer() }

    /** Collects source in the view model's scope, handing each value to collector. */
    fun <T> launchCollect(source: Flow<T>, collector: suspend (T) -> Unit): Job =
        viewModelScope.launch { source.collect { collector(it) } }

    protected suspend fun sendEvent(event: E) = eventChannel.send(event)
}
