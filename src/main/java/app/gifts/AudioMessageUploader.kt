package app.gifts

import androidx.work.WorkManager
import pl.fenrira.core.sync.upload.AudioMessageUploadWorker

/**
 * Uploads an audio message in the background via [AudioMessageUploadWorker].
 *
 * The upload is enqueued as soon as the returned task is created; cancelling the task
 * cancels the upload work.
 */
class AudioMessageUploader(
    private val workManager: WorkManager,
    private val key: String,
) : UploadStarter {

    /**
     * Returns at once; the upload itself runs as background work.
     */
    override suspend fun startUpload(chatId: Int, descriptor: AudioDescriptor): Result {
        return object : Result.Cancellable {
            init {
                // Runs when the object is created, so every call to startUpload enqueues new work.
                AudioMessageUploadWorker.enqueueUpload(
                    workManager, chatId, descriptor.tempId, descriptor.path, key
                ).enqueue()
            }

            /**
             * Cancels by chat id and temp id, so the descriptor must keep the tempId used when
             * enqueuing.
             */
            override fun cancel() {
                AudioMessageUploadWorker.cancelUpload(workManager, chatId, descriptor.tempId)
            }
        }
    }
}
