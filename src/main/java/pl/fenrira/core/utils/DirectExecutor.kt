/*
 * Runs each posted runnable at once on the caller's thread, with no queue.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.RunnableQueue

object DirectExecutor : RunnableQueue {

  override fun post(runnable: Runnable) {
    runnable.run()
  }
}
