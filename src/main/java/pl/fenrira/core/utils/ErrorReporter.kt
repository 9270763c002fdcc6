/*
 * Sends errors, custom keys and the user id to a crash-report backend, which defaults to
 * Crashlytics. Exceptions are also logged locally before they are forwarded.
 */
package pl.fenrira.core.utils

object ErrorReporter {
    interface CrashReportSink {
        fun setUserId2(identifier: String)
        fun setCustomKey2(key: String, value: String)
        fun recordException2(exception: Exception)
    }

    /**
     * Every call below is forwarded to this sink.
     */
    private var backend: CrashReportSink = CrashlyticsLogger()

    @JvmStatic
    fun logException(exception: Exception) {
        // The exception goes to the local log under the ErrorLogger tag first, and then to the
        // backend.
        timber.log.Timber.tag("ErrorLogger").e(exception)
        backend.recordException2(exception)
    }

    /** Records any throwable; one that is no Exception is wrapped in one. */
    @JvmStatic
    fun report(throwable: Throwable) {
        logException(throwable as? Exception ?: Exception(throwable))
    }

    @JvmStatic
    fun setCustomKey(key: String, value: String) {
        backend.setCustomKey2(key, value)
    }

    @JvmStatic
    fun setUserId(identifier: String) {
        backend.setUserId2(identifier)
    }
}

/**
 * This top-level function and reportError both delegate to ErrorReporter.report.
 */
fun report(throwable: Throwable) = ErrorReporter.report(throwable)

fun reportError(throwable: Throwable) = ErrorReporter.report(throwable)
