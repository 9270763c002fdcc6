package pl.fenrira.core.utils

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * The api.host setting (a system property such as http://127.0.0.1:8088): when set, requests to the
 * app's api.*.example hosts go to that scheme, host and port with their path kept; unset, the real
 * hosts stay.
 */
object ApiHostSetting {

    const val KEY = "api.host"

    @JvmStatic
    fun host(): String? = System.getProperty(KEY)?.takeIf { it.isNotBlank() }

    @JvmStatic
    fun interceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val target = host()?.toHttpUrlOrNull()
        val url = request.url
        if (target == null || !url.host.startsWith("api.") || !url.host.endsWith(".example")) {
            chain.proceed(request)
        } else {
            val moved = url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
            chain.proceed(request.newBuilder().url(moved).build())
        }
    }
}
