/*
 * Measures the displayed width and height of an image as a background job. The content URI comes
 * from the input key "Url". A content resolver query reads the width, height and orientation
 * columns. A quarter-turn orientation swaps the pair. If both values are still zero, the image is
 * decoded and measured instead. The result is returned under "width" and "height". Any error other
 * than cancellation is logged and fails the work.
 */
package pl.fenrira.core.sync.upload

import android.content.Context
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import pl.fenrira.core.extensions.fetchBitmap
import pl.fenrira.core.extensions.mapCursorToList
import app.contract.createPhotoUploadWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import logging.Logger2

class PhotoMetadataRetrieverWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            val url = inputData.getString("Url")
                ?: throw NoSuchElementException("No media file path.")
            return withContext(Dispatchers.IO) {
                // Only records whether the bitmap fallback ran, for the debug log below.
                var dirty = false
                var width = 0
                var height = 0
                var rotation = 0
                applicationContext.contentResolver.query(
                    /* uri = */ url.toUri(),
                    /* projection = */ arrayOf(
                        "width",
                        "height",
                        "orientation"
                    ),
                    /* selection = */ null,
                    /* selectionArgs = */ null,
                    /* sortOrder = */ null
                )?.mapCursorToList(
                    mapOf(
                        "width" to Int::class,
                        "height" to Int::class,
                        "orientation" to Int::class,
                    )
                ) { it ->
                    width = it["width"] as? Int ?: 0
                    // A missing or non-Int column value becomes 0, so an image with no stored size
                    // ends up on the decode path.
                    height = it["height"] as? Int ?: 0
                    rotation = it["orientation"] as? Int ?: 0
                }
                // Rotated by a quarter turn: report the dimensions as displayed
                if (rotation == 90 || rotation == 270) {
                    // For example, a 4000×3000 image with orientation 90 is reported as 3000×4000.
                    val temp = width
                    width = height
                    height = temp
                }
                // No size in the media store: decode the image to measure it
                if (width == 0 && height == 0) {
                    // A null cursor also lands here, because all three values keep their 0
                    // defaults. If only one dimension is zero, the image is not decoded.
                    val bitmap = applicationContext.fetchBitmap(url)
                    dirty = true
                    try {
                        width = bitmap.width
                        height = bitmap.height
                    } finally {
                        // Recycling in finally frees the pixel memory even if reading the size
                        // throws; the bitmap is not used afterwards.
                        bitmap.recycle()
                    }
                }
                Logger2.debug("width: $width, height: $height, rotation: $rotation, dirty: $dirty")
                // The labelled return hands this value out of withContext to the outer return of
                // doWork.
                return@withContext ListenableWorker.Result.success(
                    workDataOf(
                        "width" to width,
                        "height" to height,
                    )
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the stopped work is not reported as a failure.
            if (e is CancellationException) throw e
            Logger2.error(e)
            ListenableWorker.Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createPhotoUploadWork(applicationContext)
    }
}
