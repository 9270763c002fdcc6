package capture

import java.io.File
import pl.fenrira.core.utils.interfaces.FileFactory

/** Records one video of at most [durationMillis] into a file and reports through [Callback]. */
interface VideoCapture {
    fun captureVideo(fileFactory: FileFactory, durationMillis: Long, callback: Callback)

    interface Callback {
        /** Called when recording ends; a null error means it was cancelled or already delivered. */
        fun onError(e: Throwable?)

        fun onFile(file: File)
    }
}
