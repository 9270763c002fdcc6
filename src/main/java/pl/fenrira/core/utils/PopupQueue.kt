/*
 * Runs queued popup resolvers in insertion order and drops each one whose resolve returns true.
 * With Break the pass stops at the first false result; with MoveToNext it continues. Failures
 * other than cancellation are logged and count as false. The list is copied under the lock, so
 * addPopup can run during a pass.
 */
package pl.fenrira.core.utils

import java.util.concurrent.CancellationException
import logging.Logger2

class PopupQueue(private val strategy: PopupStrategy) : Resolver {

  enum class PopupStrategy {
    Break,
    MoveToNext
  }

  private val popups = mutableListOf<Resolver>()
  private val lock = Any()

  // Shown popups are removed from the queue; the result of the last popup is returned.
  override suspend fun resolve(): Boolean {
    var requestReload = false
    val currentList = synchronized(lock) { popups.toList() }
    for (popup in currentList) {
      requestReload = showPopup(popup)
      if (requestReload) {
        synchronized(lock) {
          popups.remove(popup)
        }
      } else if (strategy == PopupStrategy.Break) {
        break
      }
    }
    return requestReload
  }

  private suspend fun showPopup(popup: Resolver): Boolean {
    return try {
      popup.resolve()
    } catch (e: Exception) {
      if (e is CancellationException) {
        throw e
      }
      Logger2.error(e)
      false
    }
  }

  fun addPopup(popup: Resolver) {
    synchronized(lock) {
      popups.add(popup)
    }
  }
}
