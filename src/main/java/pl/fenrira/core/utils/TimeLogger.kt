/*
 * Implements Logger2: success messages are stamped with the provider's current time and sent to
 * Timber debug output, while failures go to ErrorReporter.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.Logger2
import pl.fenrira.core.utils.interfaces.TimeProvider

class TimeLogger(
    private val timeProvider: TimeProvider
) : Logger2 {
    private val reporter = ErrorReporter

    override fun onSuccess(message: String) {
        val now = timeProvider.now()
        val formatted = "time=$now message=$message"
        timber.log.Timber.d(formatted)
    }

    override fun onFailure(ex: Throwable) {
        // Errors are wrapped so that logException always receives an Exception, with the original
        // throwable kept as its cause.
        val exception = if (ex is Exception) ex else Exception(ex)
        reporter.logException(exception)
    }
}
