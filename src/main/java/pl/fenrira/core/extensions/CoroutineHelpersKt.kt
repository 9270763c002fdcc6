package pl.fenrira.core.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.system.measureTimeMillis

/** The process-wide scope, with the dispatcher and supervisor job ServiceLocator's scope has. */
private val applicationScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

fun getApplicationScope(): CoroutineScope {
    return applicationScope
}

/**
 * Builds a [Map] using deferred values.
 *
 * This function allows creating a map suspendingly where each value is a deferred computation.
 * It first adds entries with their deferred values to an intermediate map, waits for all deferreds to complete,
 * and then constructs the final map with resolved values.
 *
 * @param block emitter that populates the intermediate map with key to [Deferred] value pairs.
 * @return a [Map] where each key is associated with the resolved value of its corresponding deferred computation.
 */
suspend inline fun <K, V> buildMapSuspend(block: suspend (MutableMap<K, Deferred<V>>) -> Unit): Map<K, V> {
    val deferredMap = HashMap<K, Deferred<V>>()
    block(deferredMap)
    deferredMap.values.awaitAll()
    // awaitAll has already completed every deferred, so getCompleted cannot throw here; if any
    // deferred failed, awaitAll throws first.
    return deferredMap.mapValues { it.value.getCompleted() }
}

/**
 *  Suspends execution, running [block], and ensuring it takes at least [time] to complete.
 *  If [block] finishes earlier, it delays the remaining time.
 */
suspend inline fun <T> runForAtLeast(
    time: Long,
    crossinline block: suspend () -> T
): T = coroutineScope {
    var result: T
    val elapsed = measureTimeMillis {
        result = block()
    }
    // Only the shortfall is delayed: with time 500 and a block taking 120 ms, this waits 380 ms; a
    // slower block adds no delay.
    if (elapsed < time) delay(time - elapsed)
    result
}

/**
 * Executes [block], up to [times] times, returning on the first true result from [block].
 */
suspend inline fun anyRepeated(times: Int = Int.MAX_VALUE, block: suspend () -> Boolean): Boolean {
    // With the default of Int.MAX_VALUE this keeps calling block until it returns true.
    repeat(times) {
        val any = block()
        // Non-local return out of the inline repeat, so block is not called again after the first
        // true.
        if (any) return true
    }
    return false
}
