package pl.fenrira.core.sync

import android.content.Context

/**
 * The session the API clients send: the sid stored in the session preferences, read on each
 * request, or while none is stored, the one a sign-up keeps in the [TokenStore] until the session
 * it opens is saved (log-out releases it). The first one made is kept for the interceptors that
 * are built without a context.
 */
class ApiSession private constructor(val context: Context) {

    val sid: String?
        get() = context.getSharedPreferences("pl.renlabex.session", Context.MODE_PRIVATE)
            .getString("sid", null)?.takeIf { it.isNotEmpty() }
            ?: TokenStore.getOrCreate(context).getToken()

    companion object {
        @Volatile
        @JvmStatic
        var current: ApiSession? = null
            private set

        @JvmStatic
        fun from(context: Context): ApiSession =
            synchronized(this) { current?.takeIf { it.context === context.applicationContext } ?: ApiSession(context.applicationContext).also { current = it } }
    }
}
