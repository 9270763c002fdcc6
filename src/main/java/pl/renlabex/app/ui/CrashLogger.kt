/*
 * Ignores success messages and passes each failure to ErrorReporter, wrapped in a
 * ReportedException whose cause is the original throwable.
 */
package pl.renlabex.app.ui

import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.Logger2

internal object CrashLogger : Logger2 {
	override fun onSuccess(message: String) {
		/* nothing */
	}

	override fun onFailure(ex: Throwable) {
		ErrorReporter.report(ReportedException(ex))
	}

	class ReportedException(cause: Throwable) : IllegalStateException(cause)
}
