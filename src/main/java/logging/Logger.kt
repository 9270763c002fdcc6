package logging

import timber.log.Timber

/** App log: every call goes to Timber, optionally under a tag. */
object Logger {
    class Tagged internal constructor(private val tag: String) {
        fun log(message: String?, e: Throwable? = null) = Timber.tag(tag).d(e, message)
    }

    fun tag(tag: String): Tagged = Tagged(tag)

    fun d(message: String?) = Timber.d(message)

    fun debug(message: String?) = Timber.d(message)

    fun info(message: String?) = Timber.i(message)

    fun log(message: String?) = Timber.d(message)

    fun log(e: Throwable?) = Timber.w(e)

    fun error(e: Throwable?) = Timber.e(e)

    fun logError(e: Throwable?) = Timber.e(e)
}
