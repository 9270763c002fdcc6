/*
 * Writes navigation messages under the NavigationImpl tag: successes through e(), and failures
 * with their message and throwable.
 */
package pl.renlabex.app.ui

import pl.fenrira.core.utils.interfaces.Logger2

internal object NavigationLogger : Logger2 {
	private val logger get() = logging.Logger2.tag("NavigationImpl")
	override fun onSuccess(message: String) {
		logger.e(message)
	}

	override fun onFailure(ex: Throwable) {
		logger.log(ex.message, ex)
	}
}
