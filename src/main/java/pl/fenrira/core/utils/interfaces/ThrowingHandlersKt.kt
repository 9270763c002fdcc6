/*
 * Wraps two exception handlers in ErrorCallback objects, one rethrowing and one reporting to
 * ErrorReporter; only the reporting one is exposed.
 */
package pl.fenrira.core.utils.interfaces

import pl.fenrira.core.utils.ErrorReporter

private val rethrower = ErrorCallback(::rethrow)
private val logger = ErrorCallback(::logError)

private fun rethrow(ex: Exception) {
    throw ex
}

val getLogger get() = logger

private fun logError(ex: Exception) {
    ErrorReporter.report(ex)
}
