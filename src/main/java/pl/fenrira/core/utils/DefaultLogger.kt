package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.Logger

/** Logs to Timber. */
object DefaultLogger : Logger {
    override fun log(message: String) {
        timber.log.Timber.d(message)
    }

    override fun logError(ex: Throwable) {
        timber.log.Timber.e(ex)
    }
}

/** Passes everything on to the given logger. */
class LoggerDelegate(private val delegate: Logger) : Logger by delegate
