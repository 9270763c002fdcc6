/*
 * Sets User-Agent to a fixed app value on every request, replacing any value already there.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** Sends the app's user agent. */
class UserAgentNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", "App-android").build())
}
