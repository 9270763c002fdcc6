/*
 * Starts a video message upload as WorkManager work and returns a handle that can cancel it. The
 * work is enqueued in the handle's init, so calling upload starts it at once. cancel finds the
 * work by fromId and the video's tempId.
 */
package app.gifts

import androidx.work.WorkManager
import pl.fenrira.core.sync.upload.VideoMessageUploadWorker

class VideoMessageUploader(
    private val workManager: WorkManager,
    private val key: String,
) : UploadFactory {
    override suspend fun upload(fromId: Int, video: Video) = object : Result.Cancellable {
        init {
            VideoMessageUploadWorker.enqueue(
                workManager = workManager,
                receiverId = fromId,
                messageId = video.tempId,
                url = video.path,
                tag = key,
            ).enqueue()
        }

        override fun cancel() {
            VideoMessageUploadWorker.cancelUpload(workManager, fromId, video.tempId)
        }
    }
}
