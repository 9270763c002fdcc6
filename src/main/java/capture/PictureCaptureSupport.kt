/*
 * Suspending wrappers that turn the callback-based PictureCapture into a coroutine returning the
 * captured file, or null when capture ends without one. Options are applied only when the capturer
 * is an OptionsPictureCapture and options are non-null.
 */
package capture

import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import pl.fenrira.core.utils.interfaces.FileFactory

suspend fun capturePictureWithOptions(
    capturer: PictureCapture,
    fileFactory: FileFactory,
    options: OptionsPictureCapture.PictureOptions?
): File? =
    suspendCancellableCoroutine { continuation ->
        (capturer as? OptionsPictureCapture)?.let { options?.also { o -> it.applyOptions(o)
        }
        }
        capturer.capturePicture(fileFactory, object : PictureCapture.Callback {
            override fun onError(e: Throwable?) {
                // An error that arrives after the continuation has already resumed or been
                // cancelled is ignored.
                if (!continuation.isActive) return
                // A null error means capture ended with no file, so the caller gets null rather
                // than an exception.
                if (e == null) continuation.resume(null) else continuation.resumeWithException(
                    e
                )
            }

            override fun onFile(file: File, time: Int) {
                continuation.resume(file)
            }
        })
    }

suspend fun capturePicture(
    capturer: PictureCapture,
    fileFactory: FileFactory
): File? =
    capturePictureWithOptions(capturer, fileFactory, null)
