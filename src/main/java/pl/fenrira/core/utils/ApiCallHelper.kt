/*
 * Runs Retrofit calls and suspend blocks on the IO dispatcher and turns every outcome into a
 * FeatureResult. Callers pass a function that creates the Call, plus a handler; what the handler
 * returns is wrapped as a success. Any thrown error, including a missing JSON body or a response
 * that is not ok, becomes an error result instead. CancellationException is rethrown on each path
 * so that coroutine cancellation still propagates. callForJson and callApi build on runOnIo, while
 * executeBlock and callAndHandle share handleResponse.
 */
package pl.fenrira.core.utils

import app.feature.FeatureResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.ApiResponse
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import retrofit2.Call
import retrofit2.await

object ApiCallHelper {

    /**
     * A new instance is created for each failure, and every null-response failure carries the same message.
     */
    private class NullResponseException : NullPointerException("Response is Null")

    private fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Both the await and the handler run on IO, and mapCatching also catches errors thrown by the
     * handler, so these become error results just as network failures do.
     */
    suspend fun <T : Any> runOnIo(
        call: () -> Call<T>,
        handler: suspend (T) -> Any?,
    ): FeatureResult<*> =
        withContext(ioDispatcher()) {
            val res = runCatching { call().await() }
                .mapCatching { FeatureResult.factory.successWithStatus(handler(it)) }
            res.fold(
                onSuccess = { it },
                onFailure = { e ->
                    if (e is CancellationException) throw e
                    FeatureResult.factory.errorFromThrowable(e, null)
                },
            )
        }

    /**
     * The success always carries Unit through success rather than successWithStatus, so nothing
     * from the response is kept.
     */
    suspend fun executeCall(call: () -> Call<Unit>): FeatureResult<*> =
        runCatching {
            withContext(ioDispatcher()) {
                call().await()
            }
        }.fold(
            onSuccess = { FeatureResult.factory.success(Unit) },
            onFailure = { e ->
                if (e is CancellationException) throw e else FeatureResult.factory.errorFromThrowable(e, null)
            },
        )

    suspend fun callForJson(
        call: () -> Call<GenericJsonApiResponse>,
        block: suspend (JSONObject) -> Any?,
    ): FeatureResult<*> =
        runOnIo(call) { resp ->
            val json = resp.json ?: throw NullResponseException()
            block(json)
        }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun handleResponse(
        result: Result<Api2Response<*>>,
        block: suspend (Api2Response<*>) -> Any?,
    ): FeatureResult<*> =
        runCatching {
            // getOrThrow rethrows a failure captured earlier in executeBlock or callAndHandle, so
            // it gets the same error mapping as a failure inside block.
            val resp = result.getOrThrow() ?: throw NullResponseException()
            FeatureResult.factory.successWithStatus(block(resp))
        }.getOrElse { e ->
            if (e is CancellationException) throw e
            FeatureResult.factory.errorFromThrowable(e, null)
        }

    suspend fun executeBlock(
        block: suspend () -> Api2Response<*>,
        handler: suspend (Api2Response<*>) -> Any?,
    ): FeatureResult<*> =
        runCatching {
            // Only block runs on IO; the handler later runs in the caller's context.
            withContext(ioDispatcher()) { block() }
        }.let { outcome ->
            handleResponse(outcome, handler)
        }

    suspend fun callApi(
        call: () -> Call<ApiResponse>,
        block: suspend (ApiResponse?) -> Any?,
    ): FeatureResult<*> =
        runOnIo(call) { resp ->
            if (!resp.isOk) {
                // errorMessage takes priority over errorInfo; when both are null, the response
                // that is not ok is reported as a NullResponseException.
                val message = resp.errorMessage ?: resp.errorInfo
                throw if (message != null) Exception(message) else NullResponseException()
            }
            block(resp)
        }

    suspend fun callAndHandle(
        call: () -> Call<Api2Response<*>>,
        block: suspend (Api2Response<*>) -> Any?,
    ): FeatureResult<*> =
        runCatching {
            withContext(ioDispatcher()) { call().await() }
        }.let { outcome ->
            handleResponse(outcome, block)
        }
}
