package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/** Logs the legacy API's unsuccessful answers with their URL. */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) Timber.w("HTTP %d for %s", response.code, chain.request().url)
        return response
    }
}
