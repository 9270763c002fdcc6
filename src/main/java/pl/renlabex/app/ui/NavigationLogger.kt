package pl.renlabex.app.ui

import pl.fenrira.core.utils.interfaces.Logger2

internal object NavigationLogger : Logger2 {
	/**
	 * A getter, so the logger is fetched again on each call rather than stored.
	 */
	private val logger get() = xl.a_2.e("NavigationImpl")
	override fun logMessage(message: String) {
		logger.e(message)
	}

	override fun logError(ex: Throwable) {
		logger.c(ex)
	}
}
