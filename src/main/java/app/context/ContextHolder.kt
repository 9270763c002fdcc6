package app.context

import android.content.Context

/** Holds the application context of whatever context it is given. */
class ContextHolder(context: Context) {
    val context: Context = context.applicationContext
}
