package interceptors

import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the cookies the server sets, per host, until the session is cleared and sends them back
 * on later calls to that host.
 */
class PersistentCookieNetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host
        val jar = cookies.getOrPut(host) { ConcurrentHashMap() }
        val builder = request.newBuilder()
        if (jar.isNotEmpty() && request.header("Cookie") == null) {
            builder.header("Cookie", jar.entries.joinToString("; ") { "${it.key}=${it.value}" })
        }
        val response = chain.proceed(builder.build())
        for (header in response.headers("Set-Cookie")) {
            val pair = header.substringBefore(';')
            val name = pair.substringBefore('=').trim()
            if (name.isNotEmpty() && pair.contains('=')) jar[name] = pair.substringAfter('=').trim()
        }
        return response
    }

    companion object {
        private val cookies = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

        @JvmStatic fun clear() = cookies.clear()
    }
}
