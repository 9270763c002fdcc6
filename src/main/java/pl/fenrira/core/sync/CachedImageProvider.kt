/*
 * Wraps another ErrorReporter so that listeners arriving while a request runs are queued and all
 * answered by one call to the wrapped provider. requestImage queues the listener under lock,
 * onImageLoaded stores the path, drains the queue through notifyCallbacks and then clears inFlight
 * so the next request can start.
 */
package pl.fenrira.core.sync

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean

class CachedImageProvider(private val imageProvider: ErrorReporter) : ErrorReporter, Closeable {
    private var lastValue: String? = null
    private var lastOutcome: Any? = null
    private val lock = Any()
    private val inFlight = AtomicBoolean(false)
    private var pendingCallbacks: MutableCollection<ErrorReporter.ErrorListener> = mutableListOf()
    private var deferred = false

    /**
     * Passing true stops the cached path from being handed out, so every listener waits for the
     * wrapped provider's answer.
     */
    fun setDeferred(value: Boolean): CachedImageProvider {
        deferred = value
        return this
    }

    override fun requestImage(callback: ErrorReporter.ErrorListener) {
        synchronized(lock) {
            pendingCallbacks.add(callback)
        }
        // Only the caller that flips inFlight from false to true goes on; any other caller just
        // waits in the queue for the running request's answer.
        if (inFlight.getAndSet(true)) return
        // A cached path is delivered at once; the wrapped provider is still asked for a fresh one.
        if (!deferred && lastValue != null) {
            notifyCallbacks(lastValue, null)
            inFlight.set(false)
        }
        imageProvider.requestImage { imagePath, cause ->
            onImageLoaded(imagePath, cause)
        }
    }

    override fun close() {
        if (imageProvider is Closeable) {
            imageProvider.close()
        }
    }

    private fun notifyCallbacks(imagePath: String?, cause: Throwable?) {
        synchronized(lock) {
            // The queue is swapped for a new list before listeners run, so a listener that
            // requests again from inside its callback lands in the next batch instead of this one.
            val callbacks = ArrayList(pendingCallbacks)
            pendingCallbacks = mutableListOf()
            callbacks.removeAll { listener ->
                listener.onError(imagePath, cause)
                true
            }
        }
    }

    private fun onImageLoaded(imagePath: String?, cause: Throwable?) {
        lastOutcome = imagePath ?: cause
        lastValue = imagePath
        notifyCallbacks(imagePath, cause)
        inFlight.set(false)
    }
}
