/*
 * Reads a video's display width, height and duration from the URI given as the "Url" input, saves
 * a JPEG thumbnail of one frame in the app's files directory, and returns all of these as work
 * output. The worker can run in the foreground using the shared upload notification. It uses one
 * MediaMetadataRetriever, which is released when doWork finishes. A missing path or any retriever
 * error gives Result.failure, but cancellation is rethrown.
 */
package pl.fenrira.core.sync.upload

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bumptech.glide.Glide
import logging.Logger2
import app.contract.UploadWorkNotification

class VideoMetadataRetrieverWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun getForegroundInfo() = UploadWorkNotification.createForegroundInfo(applicationContext)

    /**
     * Created per worker instance and released in doWork's finally block, so it serves only a
     * single doWork call.
     */
    private val retriever = MediaMetadataRetriever()

    override suspend fun doWork(): Result {
        try {
            // The exception is caught by the outer handler and turns into Result.failure.
            val path = inputData.getString("Url") ?: throw NoSuchElementException(
                "No media file path."
            )

            // Stays null when no frame can be read or saving fails, so the output then has no
            // usable thumbnail path.
            var thumbnailUri: String? = null
            return withContext(Dispatchers.IO) {
                retriever.apply {
                    setDataSource(applicationContext, Uri.parse(path))
                }
                // Metadata that is missing or not numeric becomes 0 instead of failing the work.
                val videoHeight = (retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )?.toIntOrNull() ?: 0)
                val videoWidth = (retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                )?.toIntOrNull() ?: 0)
                // MediaMetadataRetriever reports duration in milliseconds.
                val videoDuration = (retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )?.toLongOrNull() ?: 0L)
                val videoRotation = (retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                )?.toIntOrNull() ?: 0)

                val width: Int
                val height: Int

                // Rotated by a quarter turn: the displayed dimensions are swapped
                if (videoRotation == 90 || videoRotation == 270) {
                    width = videoHeight
                    height = videoWidth
                } else {
                    width = videoWidth
                    height = videoHeight
                }

                // Thumbnail taken from the frame at one second
                retriever.getFrameAtTime(1000000L)?.let {
                    // Blocks until Glide delivers the bitmap, which is acceptable because this
                    // runs on the IO dispatcher.
                    val vidFrame = Glide.with(applicationContext).asBitmap()
                        .load(it).submit().get()
                    try {
                        val thumbnail = File(
                            applicationContext.filesDir,
                            "thumbnail_${UUID.randomUUID()}.jpg"
                        )
                        // A random UUID in the name keeps thumbnails from separate runs from
                        // overwriting each other.
                        thumbnail.createNewFile()
                        ByteArrayOutputStream().use { stream ->
                            vidFrame.compress(Bitmap.CompressFormat.JPEG, 99, stream)
                            FileOutputStream(thumbnail).use { fos ->
                                fos.write(stream.toByteArray())
                            }
                        }
                        thumbnailUri = thumbnail.absolutePath
                    } catch (e: Exception) {
                        Logger2.logError(e)
                        // A thumbnail failure is logged, but the work still succeeds with the
                        // dimensions and duration.
                        thumbnailUri = null
                    } finally {
                        // Frees the bitmap's memory whether or not the file was written.
                        vidFrame.recycle()
                    }
                }

                val outputData = workDataOf(
                    "width" to width,
                    "height" to height,
                    "thumbnail_uri" to thumbnailUri,
                    "duration" to videoDuration,
                )

                Result.success(outputData)
            }
        } catch (e: Exception) {
            // Rethrown so WorkManager sees the cancellation instead of a failure result.
            if (e is CancellationException) throw e
            Logger2.logError(e)
            return Result.failure()
        } finally {
            // Runs on success, failure and cancellation, so native retriever resources are never
            // left held.
            retriever.release()
        }
    }
}
