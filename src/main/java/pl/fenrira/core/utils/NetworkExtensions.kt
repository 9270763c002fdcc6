package pl.fenrira.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Success maps to Passed even when its value is null; a failure maps to Failed carrying its
 * exception.
 */
fun Result<*>.toResultState(): StartedStateFlow.Result =
    if (isSuccess) StartedStateFlow.Result.Passed(getOrNull())
    else if (exceptionOrNull() != null) StartedStateFlow.Result.Failed(exceptionOrNull()!!)
    else StartedStateFlow.Result.Reset

/**
 * Runs invokeOnCompletion on the first Passed or onFailure on the first Failed, then stops; after
 * timeoutMillis with neither, no callback runs.
 */
fun StartedStateFlow.launchTimeout(
    scope: CoroutineScope,
    timeoutMillis: Long = 5_000,
    testFlow: Flow<StartedStateFlow.Result> = resultFlow,
    onFailure: ((Throwable) -> Unit)? = null,
    invokeOnCompletion: suspend (Any?) -> Unit
): Job = scope.launch {

    // Sharing stays paused until the collecting coroutine below has been started.
    updateStarted(StartedStateFlow.SharingStarted.Paused)

    val launchedJob = async {
        // returns null in case of timeout
        withTimeoutOrNull(timeoutMillis) {
            try {
                // Reset results are skipped, so collection continues until a decisive result
                // arrives.
                testFlow.collect {
                    when (it) {
                        is StartedStateFlow.Result.Reset -> return@collect
                        is StartedStateFlow.Result.Passed -> {
                            invokeOnCompletion(it.value)
                            // Throwing ends collect after the first Passed, so invokeOnCompletion
                            // runs at most once; the catch below lets the job finish normally.
                            throw InterruptedException("passed")
                        }

                        is StartedStateFlow.Result.Failed -> {
                            onFailure?.invoke(it.error)
                            throw InterruptedException("failed")
                        }
                    }
                }
            } catch (i: InterruptedException) {
                // job terminated after throwing InterruptedException - this is only way to terminate it early
            }
        }
    }

    // Sharing resumes only after the collector has been launched.
    updateStarted(StartedStateFlow.SharingStarted.Eagerly)

    launchedJob.await()
}

/**
 * Completes with the first Reset from resultFlow, or with Reset when none arrives within
 * timeoutMillis.
 */
fun StartedStateFlow.awaitResult(
    scope: CoroutineScope,
    timeoutMillis: Long = 5_000
): Deferred<StartedStateFlow.Result> =
    scope.async {

        // returns null in case of timeout
        withTimeoutOrNull(timeoutMillis) {
            resultFlow
                .onStart { updateStarted(StartedStateFlow.SharingStarted.Eagerly) }
                .catch {
                    // An upstream error switches sharing to Lazily(500L) instead of propagating.
                    updateStarted(StartedStateFlow.SharingStarted.Lazily(500L))
                }
                .filter { it is StartedStateFlow.Result.Reset }
                .first()
        } ?: StartedStateFlow.Result.Reset
    }
