/*
 * Logs the given message followed by "removed!" when run.
 */
package pl.fenrira.core.extensions

import logging.Logger2

class RemovedLogRunnable(private val message: String) : Runnable {
	override fun run() {
		Logger2.log("$message removed!")
	}
}
