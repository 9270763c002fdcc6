package pl.fenrira.core.utils

import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeoutOrNull

/** Validates the field's latest value in [scope]; the result is also published on its resultFlow. */
fun <T> StartedStateFlow<T>.latestAsync(scope: CoroutineScope): Deferred<StartedStateFlow.FilterState> =
    scope.async { validate() }

/**
 * The first value of this flow, or [ifEmpty] when it ends without one; a TimeoutException when no
 * value comes within [millis].
 */
fun <T> Flow<T>.withTimeoutValue(millis: Long, ifEmpty: T): Flow<T> = flow {
    val source = this@withTimeoutValue
    val first = withTimeoutOrNull(millis) { Result.success(source.firstOrNull() ?: ifEmpty) }
        ?: throw TimeoutException("No value within $millis ms")
    emit(first.getOrThrow())
}
