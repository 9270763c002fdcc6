/*
 * Helper operators for kotlinx flows: a polling ticker, a sharing policy that reports when sharing
 * stops, lookups that read a list flow's first emission, copy-on-write edits of a nullable state
 * list, and combine variants that skip rounds with a null value. The typed safeCombine overloads
 * pass their flows to the private vararg version and cast the array elements back by position.
 */
package pl.fenrira.core.extensions

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive

/**
 * Emits first and then waits, so the first value arrives at once. The loop ends when the
 * collector's coroutine is cancelled.
 */
fun <T> tickerFlow(period: Long, action: suspend () -> T) = flow {
    while (currentCoroutineContext().isActive) {
        emit(action())
        delay(period)
    }
}


/**
 * The flag ties each callback to a preceding START. With a finite replayExpiration, a STOP
 * followed by STOP_AND_RESET_REPLAY_CACHE triggers onCompletion only once.
 */
fun sharingStartedWhileSubscribed(
    stopTimeout: Long = 0,
    replayExpiration: Long = Long.MAX_VALUE,
    onCompletion: suspend () -> Unit
) = SharingStarted { stateIn: StateFlow<Int> ->
    val started = AtomicBoolean(false)
    SharingStarted.WhileSubscribed(stopTimeout, replayExpiration).command(stateIn).onEach {
        when (it) {
            SharingCommand.START -> {
                started.set(true)
            }

            else -> {
                if (started.get()) {
                    started.set(false)
                    onCompletion()
                }
            }
        }
    }
}

suspend inline fun <reified T> Flow<List<T>>.elementAtFlow(index: Int): T? {
    if(index < 0) {
        return null
    }
    // A negative index gives null, but an index past the end of the first list throws
    // IndexOutOfBoundsException.
    return first()[index]
}

/**
 * Builds a new list so the state flow sees a changed value. A null state starts from empty, so
 * null plus "a" gives ["a"]. Duplicates are appended again.
 */
suspend fun MutableStateFlow<List<String>?>.appendToStateList(id: String) {
    emit((value ?: ArrayList<String>()).plus(id))
}

/**
 * minus removes every entry equal to id.
 */
suspend fun MutableStateFlow<List<String>?>.removeFromStateList(id: String) {
    emit((value ?: ArrayList<String>()).minus(id))
}

suspend inline fun <reified T> Flow<List<T>>.indexOfInFlow(element: T): Int {
    // Returns -1 when the element is absent, which elementAtFlow turns into null.
    return first().indexOf(element)
}

/**
 * Each upstream emission cancels the current collection of flow and starts it again from the
 * beginning. The upstream values themselves are discarded.
 */
fun <T, R> Flow<T>.collectOtherFlow(flow: Flow<R>): Flow<R> =
    transformLatest { emitAll(flow) }

@Suppress("UNCHECKED_CAST")
fun <T1, T2, R> Flow<T1>.safeCombine(
    other: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = safeCombine(this, other) { args ->
    transform(args[0] as T1, args[1] as T2)
}

@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, R> Flow<T1>.safeCombine(
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R
): Flow<R> = safeCombine(this, flow2, flow3) { args ->
    transform(args[0] as T1, args[1] as T2, args[2] as T3)
}

// Emits transform of the three flows' latest values each time one of them emits.
fun <T1, T2, T3, R> combineThreeFlows(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    combine: suspend (T1, T2, T3) -> R
): Flow<R> = kotlinx.coroutines.flow.combine(flow1, flow2, flow3, combine)

// Emits only when every combined flow has a non-null latest value
private fun <R> safeCombine(
    vararg flows: Flow<Any?>,
    transform: suspend (Array<Any?>) -> R
): Flow<R> =
    combineTransform(*flows) { args ->
        if (args.any { it == null }) {
            // A round such as (1, null) emits nothing, and a later (1, 2) passes, so transform
            // never receives nulls.
            return@combineTransform
        }
        emit(transform(args))
    }
