package app.contract

import pl.fenrira.core.sync.upload.FileResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Each upload path calls exactly one notify, so the coroutine resumes once.
 */
suspend fun UploadTaskBase.awaitResult(): Result<List<FileResult>> = suspendCoroutine { cont ->
    val task = this

    // Create a one-shot listener that resumes the coroutine
    val listener = object : Reporter {
        override fun reportError(id: String, error: Throwable) {
            // Removed before resuming so a later notification cannot resume it again.
            task.removeListener(this)
            cont.resume(Result.failure(error))
        }

        override fun reportBatch(id: String, results: List<*>) {
            task.removeListener(this)
            cont.resume(Result.success(results as List<FileResult>))
        }
    }

    // Register the listener
    task.addListener(listener)

    // Kick off the upload
    task.upload()
}
