/*
 * Every method forwards straight to Timber, choosing only the priority and, for some, a tag.
 * Several names share a priority: log, logMessage, d and debug all log at debug, and verbose and
 * logv both log at verbose. error, e, logError and logException all log at error. Format arguments
 * follow Timber's usual formatting rules.
 */
package logging

import timber.log.Timber

/** The app's logger: static calls that hand each message to Timber, plain or under a tag. */
object Logger2 {

    /** Messages logged through it carry one tag. */
    class Tagged(private val tag: String) {
        /**
         * Timber's tag applies only to the next log call, so each method sets it again before
         * logging.
         */
        fun log(message: String?, t: Throwable? = null) = Timber.tag(tag).d(t, message)
        /**
         * The spread operator passes args as Timber's varargs, so placeholders receive the
         * separate arguments rather than one array.
         */
        fun logFormatted(format: String?, vararg args: Any?) = Timber.tag(tag).d(format, *args)
        fun d(message: String?) = Timber.tag(tag).d(message)
        fun e(message: String?) = Timber.tag(tag).e(message)
        fun warn(message: String?) = Timber.tag(tag).w(message)
    }

    @JvmStatic fun tag(tag: String) = Tagged(tag)
    /**
     * Returns the same kind of helper as tag and logs nothing by itself.
     */
    @JvmStatic fun logE(tag: String) = Tagged(tag)

    @JvmStatic fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun log(t: Throwable?) = Timber.d(t)
    @JvmStatic fun logMessage(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
    @JvmStatic fun verbose(message: String?, vararg args: Any?) = Timber.v(message, *args)
    @JvmStatic fun logv(message: String?, vararg args: Any?) = Timber.v(message, *args)
    @JvmStatic fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
    @JvmStatic fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)
    @JvmStatic fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
    @JvmStatic fun error(t: Throwable?) = Timber.e(t)
    @JvmStatic fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)
    @JvmStatic fun logError(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logException(t: Throwable?) = Timber.e(t)
    /**
     * Unlike error(t) and logException, this logs under the given tag.
     */
    @JvmStatic fun exception(tag: String, t: Throwable?) = Timber.tag(tag).e(t)
}

/** Logs this format string as an error with the given arguments. */
fun String.logError(vararg args: Any?) = Timber.e(this, *args)
