package pl.fenrira.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * A form field: a MutableStateFlow of its value whose values pass through the field's validation
 * block; the block's results are in resultFlow. updateStarted switches live validation between
 * Paused, Lazily (debounced) and Eagerly; validate() checks the current value at once.
 */
class StartedStateFlow<T>(
    val name: String,
    initialValue: T,
    private val block: suspend (T) -> FilterState,
) : MutableStateFlow<T> by MutableStateFlow(initialValue) {

    sealed interface FilterState {
        data class Passed(val value: Any?) : FilterState
        data class Failed(val error: Throwable) : FilterState
        object Reset : FilterState
    }

    sealed interface Emission {
        data class Debounced(val millis: Long) : Emission
        object Immediate : Emission
    }

    private val started = MutableStateFlow<pl.fenrira.core.utils.FilterState.SharingStarted>(
        pl.fenrira.core.utils.FilterState.SharingStarted.Eagerly
    )
    private val checked = MutableSharedFlow<FilterState>(extraBufferCapacity = 1)

    fun updateStarted(started: pl.fenrira.core.utils.FilterState.SharingStarted) {
        this.started.value = started
    }

    val resultFlow: Flow<FilterState> = merge(checked, started.flatMapLatest { mode ->
        when (mode) {
            is pl.fenrira.core.utils.FilterState.SharingStarted.Paused -> flowOf(FilterState.Reset)
            is pl.fenrira.core.utils.FilterState.SharingStarted.Lazily -> debounce(mode.debounceMillis).map { block(it) }
            is pl.fenrira.core.utils.FilterState.SharingStarted.Eagerly -> map { block(it) }
        }
    })

    /** Validates the current value now and publishes the result on resultFlow. */
    suspend fun validate(): FilterState = block(value).also { checked.emit(it) }

    fun valuesWith(emission: Emission): Flow<T> = when (emission) {
        is Emission.Debounced -> debounce(emission.millis)
        is Emission.Immediate -> this
    }
}

fun Result<*>.toFilterState(): StartedStateFlow.FilterState =
    fold({ StartedStateFlow.FilterState.Passed(it) }, { StartedStateFlow.FilterState.Failed(it) })

/** Passes each value of values() to onValid while the field's shared validation state is Passed. */
fun <T> StartedStateFlow<T>.observeValidated(
    scope: CoroutineScope,
    filterStates: StateFlow<StartedStateFlow.FilterState>,
    values: () -> Flow<T>,
    onValid: suspend (T) -> Unit,
): Job = combine(values(), filterStates) { value, state ->
    if (state is StartedStateFlow.FilterState.Passed) onValid(value)
}.launchIn(scope)
