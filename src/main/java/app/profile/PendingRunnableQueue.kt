package app.profile

import java.io.Closeable
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Collects runnables until [run] is called; after that, new runnables run at once.
 * When [runImmediately] is set, each queued runnable is removed before it runs.
 */
internal class PendingRunnableQueue(private val runImmediately: Boolean) : Runnable, Closeable {

    private val pending = HashMap<Any, Runnable>()
    private val queueing = AtomicBoolean(true)

    private fun Any?.resolveKey(): Any {
        // A null key gets a fresh object as its key, so each null-key runnable keeps its own entry.
        return this ?: Any()
    }

    override fun close() {
        pending.clear()
    }

    fun enqueue(key: Any?, runnable: Runnable) {
        if (queueing.get()) {
            pending[key.resolveKey()] = runnable
        } else {
            runnable.run()
        }
    }

    override fun run() {
        queueing.set(false)
        // The map is copied so entries can be removed while iterating.
        HashMap(pending).forEach { (key, value) ->
            (if (runImmediately) {
                // When runImmediately is true, only entries still present run, so one runnable can
                // remove another before it runs.
                pending.remove(key)
            } else {
                value
            })?.run()
        }
    }
}
