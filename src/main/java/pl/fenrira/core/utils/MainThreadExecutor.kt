/*
 * Runs each submitted command later on the Android main thread by posting it to a Handler bound to
 * the main Looper.
 */
package pl.fenrira.core.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadExecutor : Executor {
	private val mainHandler = Handler(Looper.getMainLooper())

	override fun execute(command: Runnable) {
		mainHandler.post(command)
	}
}
