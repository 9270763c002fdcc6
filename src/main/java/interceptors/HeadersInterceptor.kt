package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import pl.fenrira.core.extensions.addDefaultHeaders
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.ApiSession

/** Adds the app's default headers (user agent, system, version, session token) to every call. */
open class HeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context = ApiSession.current?.context
            ?: return chain.proceed(chain.request().newBuilder().header("User-Agent", "App-android").build())
        return chain.proceed(chain.request().newBuilder().addDefaultHeaders(context, Session.getCurrentUser(context)).build())
    }
}
