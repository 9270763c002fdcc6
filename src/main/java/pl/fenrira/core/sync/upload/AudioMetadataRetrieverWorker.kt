/*
 * Reads the playback duration of a media file as a background job. The path comes from the input
 * key "Url", and a MediaMetadataRetriever extracts the duration on the IO dispatcher. The value is
 * returned under the output key "Duration". A missing input fails the work, but an unreadable file
 * is only logged and reports zero. getForegroundInfo supplies the notification shown if the job
 * runs in the foreground.
 */
package pl.fenrira.core.sync.upload

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.contract.UploadWorkNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import logging.Logger2

class AudioMetadataRetrieverWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            val url = inputData.getString("Url")
                ?: throw NoSuchElementException("No media file path.")
            // Stays 0 when the duration key is absent or its text is not a whole number, such as
            // "12.5".
            var duration = 0L
            withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(url)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let { it ->
                        duration = it
                    }
                } catch (e: Exception) {
                    // A file that cannot be read still reports a zero duration
                    Logger2.error(e)
                } finally {
                    retriever.release()
                }
            }
            // This return exits doWork directly, so the try expression's value is never used on
            // success.
            return Result.success(
                workDataOf(
                    "Duration" to duration,
                )
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so that WorkManager sees the stop instead of a failure
            // result.
            if (e is CancellationException) throw e
            Logger2.error(e)
            Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return UploadWorkNotification.createForegroundInfo(applicationContext)
    }
}
