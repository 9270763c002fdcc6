/*
 * Disposable that closes a photo selection binder when it is disposed.
 */
package app.profile

import java.util.concurrent.CancellationException
import pl.fenrira.core.ui.interfaces.PhotoSelectionBinder
import pl.fenrira.core.utils.interfaces.Disposable2

class CloseOnDispose(private val binder: PhotoSelectionBinder) : Disposable2 {
    override fun onDispose() {
        try {
            binder.close()
        } catch (e: Exception) {
            // Other exceptions from close are swallowed, but cancellation is rethrown so that
            // coroutine cancellation still propagates.
            if (e is CancellationException) throw e
        }
    }
}
