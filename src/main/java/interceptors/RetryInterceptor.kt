package interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Retries a GET that failed with an I/O error, up to maxRetries more times. */
class RetryInterceptor @JvmOverloads constructor(private val maxRetries: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (request.method != "GET" || attempt++ >= maxRetries || chain.call().isCanceled()) throw e
            }
        }
    }
}
