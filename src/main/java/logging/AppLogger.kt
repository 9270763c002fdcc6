package logging

import timber.log.Timber

/** The app's log calls: a format with its arguments, or a throwable, passed on to Timber. */
object AppLogger {
    @JvmStatic fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
    @JvmStatic fun error(t: Throwable?) = Timber.e(t)
    @JvmStatic fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
    @JvmStatic fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)
}

/** Logs this format string as an error with the given arguments. */
fun String.logError(vararg args: Any?) = Timber.e(this, *args)
