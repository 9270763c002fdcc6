package interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import pl.fenrira.core.sync.ApiSession

/**
 * Sends the session token of the stored session; with required set, a call without a session
 * fails instead of going out.
 */
open class AuthInterceptor @JvmOverloads constructor(private val required: Boolean = false) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val sid = ApiSession.current?.sid
        if (sid == null) {
            if (required) throw IOException("No session for ${chain.request().url}")
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header("Application-Session-Token", sid).build())
    }
}
