package interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Turns a server error (5xx) into a failed call; other answers pass to the converter. */
class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code >= 500) {
            response.close()
            throw IOException("HTTP ${response.code} ${response.message} for ${chain.request().url}")
        }
        return response
    }
}
