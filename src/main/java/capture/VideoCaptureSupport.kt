/*
 * Suspends until a VideoCapture delivers a file for the given duration, resuming with the file,
 * with null when the error callback gets null, or by throwing a non-null error.
 */
package capture

import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import pl.fenrira.core.utils.interfaces.FileFactory

suspend fun captureVideoAndWait(
    capturer: VideoCapture,
    fileFactory: FileFactory,
    durationMillis: Long
): File? = suspendCancellableCoroutine { continuation ->
    capturer.captureVideo(
        fileFactory = fileFactory,
        durationMillis = durationMillis,
        callback = object : VideoCapture.Callback {
            override fun onError(e: Throwable?) {
                // Callbacks that arrive after the continuation has resumed or been cancelled are
                // dropped.
                if (!continuation.isActive) return
                if (e == null) continuation.resume(null) else continuation.resumeWithException(
                    e
                )
            }

            override fun onFile(file: File) {
                continuation.resume(file)
            }
        })
}
