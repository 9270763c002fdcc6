/*
 * Schedules a photo upload as background work and returns a handle that can cancel it. Creating
 * the handle enqueues the work at once, and cancel targets the same message id and temporary id.
 */
package app.gifts

import androidx.work.WorkManager
import pl.fenrira.core.sync.upload.PhotoMessageUploadWorker

class PhotoUploadTaskFactory(private val workManager: WorkManager, private val key: String) :
    UploadGateway {
    override suspend fun upload(messageId: Int, image: Image): Result.Cancellable {
        return object : Result.Cancellable {

            init {
                PhotoMessageUploadWorker.schedule(
                    workManager, messageId, image.tempId, image.path, image.playMode, key
                ).enqueue()
            }

            override fun cancel() {
                PhotoMessageUploadWorker.cancel(workManager, messageId, image.tempId)
            }
        }
    }
}
