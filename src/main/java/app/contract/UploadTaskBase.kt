/*
 * Adds a listener registry to media upload tasks, so subclasses can broadcast errors or batch
 * results once upload finishes.
 */
package app.contract

import pl.fenrira.core.sync.upload.FileResult
import app.upload.MediaUploadTask

abstract class UploadTaskBase : MediaUploadTask() {

    private val listeners: MutableList<Reporter> = ArrayList()

    abstract override fun upload(): Boolean

    fun addListener(listener: Reporter) {
        // Duplicates are ignored, so each listener gets one call per notification.
        if (listener in listeners) return
        listeners.add(listener)
    }

    protected fun notifyError(id: String, error: Throwable) {
        // Iterating a copy lets a listener remove itself mid-loop, as the one-shot listener in
        // awaitResult does.
        val snapshot = listeners.toList()
        for (listener in snapshot) {
            listener?.reportError(id, error)
        }
    }

    protected fun notifyResults(id: String, results: List<FileResult>) {
        val snapshot = listeners.toList()
        for (listener in snapshot) {
            listener?.reportBatch(id, results)
        }
    }

    fun removeListener(victim: Reporter) {
        listeners.remove(victim)
    }
}
