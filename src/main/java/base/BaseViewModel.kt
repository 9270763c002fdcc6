package base

import androidx.lifecycle.viewModelScope
import app.profile.StateViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * View model holding one state of type S and sending one-off events of type E, through the state
 * and event flows of StateViewModel that the screens' BaseFragment collects.
 */
abstract class BaseViewModel<S, E>(initialState: S) : StateViewModel(initialState) {
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getTypedState")
    val state: StateFlow<S> = getState() as StateFlow<S>

    /** The state under the name the data bindings read. */
    val formState: StateFlow<S> get() = state

    fun setState(reducer: S.() -> S) = updateState<S> { it.reducer() }

    /** Collects source in the view model's scope, handing each value to collector. */
    fun <T> launchCollect(source: Flow<T>, collector: suspend (T) -> Unit): Job =
        viewModelScope.launch { source.collect { collector(it) } }
}
