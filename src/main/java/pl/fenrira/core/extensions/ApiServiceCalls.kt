package pl.fenrira.core.extensions

import app.feature.FeatureResult
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call

/** Runs the call built on the receiver; only its outcome counts, the body is the result's data. */
suspend fun <S, T : Any> S.resume(call: S.() -> Call<T>): FeatureResult<T> = networkCallImpl(call) { it }

@JvmName("resumeOn")
suspend fun <S, T : Any> resume(service: S, call: S.() -> Call<T>): FeatureResult<T> = service.resume(call)

/** As resume, handing the body to processor first. */
suspend fun <S, T : Any> resume(service: S, call: S.() -> Call<T>, processor: suspend (T) -> Unit): FeatureResult<T> =
    service.networkCallImpl(call) { processor(it); it }

/** Runs the call and maps the response's result with transform; a missing result is an error. */
suspend fun <T : Api2Response<R>, R, O> ApiService.awaitResult(call: ApiService.() -> Call<T>, transform: suspend (R) -> O): FeatureResult<O> =
    networkCallImpl(call) { transform(requireNotNull(it.result)) }

suspend fun <S, T : Api2Response<R>, R, O> awaitResult(apiService: S, call: S.() -> Call<T>, transform: suspend (R) -> O): FeatureResult<O> =
    apiService.networkCallImpl(call) { transform(requireNotNull(it.result)) }

/** Runs the call and gives the response's result. */
suspend fun <T : Api2Response<R>, R> ApiService.awaitResource(call: ApiService.() -> Call<T>): FeatureResult<R?> =
    networkCallImpl(call) { it.result }
