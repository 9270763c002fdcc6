/*
 * Logs a line as each call goes down the chain and another when its answer comes back. The verbose
 * flag is fixed at construction and also logs both sets of headers. ToggleInterceptor reuses this
 * class under its own flag name.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/** Logs each call's method, URL, status and time; verbose adds the request and response headers. */
open class LoggingInterceptor @JvmOverloads constructor(private val verbose: Boolean = false) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The clock starts before the request is logged and sent, so the time covers the rest of
        // the chain and the network. A call that throws writes no closing line.
        val start = System.nanoTime()
        Timber.d("--> %s %s", request.method, request.url)
        if (verbose) Timber.d("%s", request.headers)
        val response = chain.proceed(request)
        // Integer division turns nanoseconds into whole milliseconds, dropping the rest: 2,499,999
        // ns logs as 2 ms.
        Timber.d("<-- %d %s (%d ms)", response.code, request.url, (System.nanoTime() - start) / 1_000_000)
        if (verbose) Timber.d("%s", response.headers)
        return response
    }

    companion object {
        @JvmStatic
        fun create(verbose: Boolean): LoggingInterceptor = LoggingInterceptor(verbose)
    }
}
