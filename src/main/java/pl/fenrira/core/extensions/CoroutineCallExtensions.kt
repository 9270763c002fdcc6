/*
 * Turns Retrofit calls into suspending calls that end in a FeatureResult instead of throwing.
 * runWithTimeoutCatching carries the main path: it builds the call from a receiver and enqueues it
 * on Dispatchers.IO under a timeout. It then passes the body to a processor and wraps the
 * processor's value as success, or any failure, timeout or processor exception as an error. The
 * ApiService helpers give it different processors, from unwrapping Api2Response.result to dropping
 * the body. The enqueueCall functions and awaitApiResponse hand their work to ApiCallHelper
 * instead.
 */
package pl.fenrira.core.extensions

import app.feature.FeatureResult
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import network.ApiValidationException
import org.json.JSONObject
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.ApiResponse
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.utils.ApiCallHelper
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * timeout is in milliseconds, as withTimeout takes it; with the default 10000, a call that answers
 * after 12 seconds is cancelled and comes back as an error result.
 */
suspend fun <S, T : Any> S.runWithTimeoutCatching(
    buildCall: (S) -> Call<T>,
    timeout: Long = 10000,
    processor: suspend (value: T) -> Any?
): FeatureResult<Any?> {
    return withContext(Dispatchers.IO) {
        try {
            val result = withTimeout(timeout) {
                suspendCancellableCoroutine<T> { continuation ->
                    val call = buildCall(this@runWithTimeoutCatching)
                    // When the timeout or the caller cancels this coroutine, the Retrofit request
                    // in flight is cancelled too, so the HTTP call does not keep running with
                    // nobody waiting for it.
                    continuation.invokeOnCancellation {
                        call.cancel()
                    }
                    call.enqueue(object : Callback<T> {
                        override fun onResponse(call: Call<T>, response: Response<T>) {
                            // isActive reads the withTimeout scope, so an answer that arrives
                            // after that scope was cancelled is dropped and the continuation is
                            // not resumed.
                            if (isActive) {
                                val body = response.body()
                                if (body != null) {
                                    continuation.resume(body)
                                } else {
                                    // A refused answer naming field errors is reported as an
                                    // ApiValidationException; any other response with no body as
                                    // a NullPointerException carrying the response message.
                                    continuation.resumeWithException(ApiValidationException.from(response.errorBody()) ?: NullPointerException(response.message()))
                                }
                            }
                        }

                        override fun onFailure(call: Call<T>, t: Throwable) {
                            if (isActive) {
                                // Network and conversion failures reported by Retrofit surface as
                                // this exception, which the catch below turns into an error
                                // result.
                                continuation.resumeWithException(t)
                            }
                        }
                    })
                }
            }
            // The processor runs after withTimeout has returned, so its own running time is not
            // bounded by timeout; any exception it throws still reaches the catch.
            val processed = processor(result)
            FeatureResult.factory.successWithStatus(processed)
        } catch (e: Throwable) {
            // Cancellation of the caller is rethrown so the surrounding coroutine stops as
            // expected, but a TimeoutCancellationException, itself a CancellationException, is
            // reported as an error result instead.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            return@withContext FeatureResult.factory.errorFromThrowable(e)
        }
    }
}

suspend fun ApiService.awaitResult(
    buildCall: (ApiService) -> Call<Api2Response<*>>
): FeatureResult<Any?> {
    // Same as awaitWithTimeout with the default 10000 ms; the identity processor makes the
    // unwrapped result the success value.
    return processWithTimeout(buildCall, 10000) { it }
}

suspend fun ApiService.awaitWithTimeout(
    buildCall: (ApiService) -> Call<Api2Response<*>>,
    timeout: Long = 10000
): FeatureResult<Any?> {
    return processWithTimeout(buildCall, timeout) { it }
}

/**
 * Unwraps Api2Response.result before calling processor; a null result throws a
 * NullPointerException, which runWithTimeoutCatching reports as an error result.
 */
suspend fun ApiService.processWithTimeout(
    buildCall: (ApiService) -> Call<Api2Response<*>>,
    timeout: Long = 10000,
    processor: suspend (Any) -> Any
): FeatureResult<Any?> {
    return runWithTimeoutCatching(buildCall, timeout) { response ->
        val result = response.result ?: throw NullPointerException("Null result for $response")
        processor(result)
    }
}

suspend fun <T : Any> ApiService.awaitCompletionWithTimeout(
    buildCall: (ApiService) -> Call<T>,
    timeout: Long = 10000
): FeatureResult<Any?> {
    // The empty processor returns Unit, so success only signals that a body arrived, and the body
    // itself is discarded.
    return runWithTimeoutCatching(buildCall, timeout) { }
}

suspend fun <T : Any> ApiService.awaitResultWithTimeout(
    buildCall: (ApiService) -> Call<T>,
    timeout: Long = 10000,
    processor: suspend (value: T) -> Any
): FeatureResult<Any?> {
    return runWithTimeoutCatching(buildCall, timeout) { processor(it) }
}

/**
 * Gives ApiCallHelper.executeBlock a block that yields this already received response, together
 * with processor.
 */
suspend fun Api2Response<*>.awaitApiResponse(
    processor: suspend (Any) -> Any
) = ApiCallHelper.executeBlock({ this }, processor)

@Suppress("UNCHECKED_CAST")
suspend fun Call<*>.enqueueCallAlternate(processor: suspend (ApiResponse?) -> Any?): Any {
    // The receiver is cast to Call<ApiResponse> without a runtime check, since generic types are
    // erased.
    return ApiCallHelper.callApi({ this as Call<ApiResponse> }, processor)
}

@Suppress("UNCHECKED_CAST")
suspend fun Call<*>.enqueueCallRetrying(processor: suspend (JSONObject) -> Any?): Any {
    return ApiCallHelper.callForJson({ this as Call<GenericJsonApiResponse> }, processor)
}

@Suppress("UNCHECKED_CAST")
suspend fun <T : Api2Response<*>, R> Call<T>.enqueueCallSuspend(processor: suspend (T) -> R): FeatureResult<R> {
    // processor is wrapped so that ApiCallHelper, working on Api2Response<*>, can pass it the body
    // cast back to T; the value returned is then cast to FeatureResult<R>.
    return ApiCallHelper.callAndHandle({ this as Call<Api2Response<*>> }, { processor(it as T) }) as FeatureResult<R>
}

/**
 * Runs the call built on the receiver like runWithTimeoutCatching and maps the body with mapper;
 * a failure, a timeout or a throwing mapper gives an error result.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <S, T : Any, R> S.networkCallImpl(
    call: S.() -> Call<T>,
    timeout: Long = 10000,
    mapper: suspend (T) -> R
): FeatureResult<R> = runWithTimeoutCatching({ it.call() }, timeout) { mapper(it) } as FeatureResult<R>
