package capture

import java.io.File
import pl.fenrira.core.utils.interfaces.FileFactory

/** Takes one picture into a file from [FileFactory] and reports through [Callback]. */
interface PictureCapture {
    fun capturePicture(fileFactory: FileFactory, callback: Callback)

    interface Callback {
        /** Called when capture ends; a null error means it was cancelled or already delivered. */
        fun onError(e: Throwable?)

        fun onFile(file: File, time: Int)
    }
}
