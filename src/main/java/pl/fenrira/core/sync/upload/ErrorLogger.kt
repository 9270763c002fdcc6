package pl.fenrira.core.sync.upload

import pl.fenrira.core.utils.ErrorReporter

internal object ErrorLogger : (Throwable) -> Unit {
    /**
     * Wraps every dropped error so reports from this worker share one message.
     */
    override fun invoke(error: Throwable): Unit =
        ErrorReporter.logException(IllegalStateException("PhotoUpload2 error", error))
}
