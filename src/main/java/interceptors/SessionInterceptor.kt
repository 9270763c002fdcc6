package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import pl.fenrira.core.sync.ApiSession

/** Adds the session's sid as the sessid query parameter, unless the call already names one. */
class SessionInterceptor(private val session: ApiSession) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val sid = session.sid
        if (sid == null || request.url.queryParameter("sessid") != null) return chain.proceed(request)
        val url = request.url.newBuilder().addQueryParameter("sessid", sid).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
