/*
 * Coroutine helpers around FilterState. toResultState turns a Kotlin Result into a
 * FilterState.Result. launchTimeout and awaitResult both wait on a result flow for a limited time,
 * 5 seconds by default, and switch the state's sharing mode through updateStarted around that
 * wait. launchTimeout reports the first Passed or Failed item through callbacks, while awaitResult
 * hands back a Deferred result.
 */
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
 * A success becomes Passed carrying its value, which may be null, and a failure becomes Failed
 * carrying its exception.
 */
fun Result<*>.toResultState(): FilterState.Result =
    if (isSuccess) FilterState.Result.Passed(getOrNull())
    else if (exceptionOrNull() != null) FilterState.Result.Failed(exceptionOrNull()!!)
    else FilterState.Result.Reset

fun FilterState.launchTimeout(
    scope: CoroutineScope,
    timeoutMillis: Long = 5_000,
    testFlow: Flow<Any?> = resultFlow,
    onFailure: ((Throwable) -> Unit)? = null,
    invokeOnCompletion: suspend (Any?) -> Unit
): Job = scope.launch {

    // Sharing is held Paused while the collecting coroutine is created, then switched to Eagerly
    // once it exists.
    updateStarted(FilterState.SharingStarted.Paused)

    val launchedJob = async {
        // returns null in case of timeout
        withTimeoutOrNull(timeoutMillis) {
            try {
                // Reset items are skipped. The first Passed or Failed item runs its callback and
                // then throws InterruptedException to stop collecting; the catch below absorbs it,
                // so the job ends normally. If no such item arrives within timeoutMillis, no
                // callback runs.
                testFlow.collect {
                    when (it) {
                        is FilterState.Result.Reset -> return@collect
                        is FilterState.Result.Passed -> {
                            invokeOnCompletion(it.value)
                            throw InterruptedException("passed")
                        }

                        is FilterState.Result.Failed -> {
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

    updateStarted(FilterState.SharingStarted.Eagerly)

    // The returned Job finishes only after the collector has ended, either on a result or on
    // timeout.
    launchedJob.await()
}

fun FilterState.awaitResult(
    scope: CoroutineScope,
    timeoutMillis: Long = 5_000
): Deferred<FilterState.Result> =
    scope.async {

        // returns null in case of timeout
        withTimeoutOrNull(timeoutMillis) {
            // Sharing turns Eagerly when collection starts. If upstream throws, sharing becomes
            // Lazily(500L) and the flow completes empty, so first() throws NoSuchElementException,
            // which fails the Deferred.
            resultFlow
                .onStart { updateStarted(FilterState.SharingStarted.Eagerly) }
                .catch {
                    updateStarted(FilterState.SharingStarted.Lazily(500L))
                }
                .filter { it is FilterState.Result.Reset }
                .first() as FilterState.Result
        } ?: FilterState.Result.Reset
    }
