package pl.fenrira.core.sync

import android.content.Context

/**
 * The session the API clients send: the sid stored in the session preferences, read on each
 * request. The first one made is kept for the interceptors that are built without a context.
 */
class ApiSession private constructor(val context: Context) {

    val sid: String?
        get() = context.getSharedPreferences("pl.renlabex.session", Context.MODE_PRIVATE)
            .getString("sid", null)?.takeIf { it.isNotEmpty() }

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
