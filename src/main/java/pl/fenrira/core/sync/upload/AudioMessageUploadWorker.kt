/*
 * Schedules and runs a two-step WorkManager chain for one audio message:
 * AudioMetadataRetrieverWorker first processes the file at the given path, then this worker
 * uploads it. The upload step reads a "Duration" value that is not among its own input keys, so it
 * comes from the previous step's output merged into its input. It checks that duration against a
 * server limit, writes sound metadata and the local path into the pending message, and posts the
 * file as multipart. If the response is not yet a confirmed message, it waits for a matching
 * "sent" event before storing the outgoing message. Any exception inside the upload is reported as
 * a failed state through the application scope.
 */
package pl.fenrira.core.sync.upload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkContinuation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.contract.createAudioUploadWork
import app.contract.ServiceLocator
import dagger.hilt.android.EntryPointAccessors
import app.feature.FeatureResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.message.Message
import app.message.MessageDirection
import app.message.Sentinel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.interfaces.responseParser
import app.messaging.room.RoomActionService
import app.timeutil.toMessageFromDto
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext

class AudioMessageUploadWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        // Input keys
        private const val PARAM_RECEIVER_ID = "ReceiverId"
        private const val PARAM_MESSAGE_ID = "MessageId"
        /**
         * The "Url" key carries a local file path, and both requests in the chain receive it.
         */
        private const val PARAM_PATH = "Url"


        // Public API for scheduling and cancelation
        fun enqueueUpload(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long,
            url: String,
            tag: String
        ): WorkContinuation {
            // Both enqueueUpload and cancelUpload derive the same name, so cancelling reaches the
            // whole chain for that receiver and message.
            val uniqueName = uniqueWorkName(receiverId, messageId)

            val retriever = OneTimeWorkRequestBuilder<AudioMetadataRetrieverWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(workDataOf(PARAM_PATH to url))
                .addTag(tag)
                .build()

            val uploader = OneTimeWorkRequestBuilder<AudioMessageUploadWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(
                    workDataOf(
                        PARAM_RECEIVER_ID to receiverId,
                        PARAM_MESSAGE_ID to messageId,
                        PARAM_PATH to url
                    )
                )
                .addTag(tag)
                .build()

            // With APPEND_OR_REPLACE, a second enqueue for the same pair is appended after an
            // existing chain, and it replaces that chain only if the chain has failed or been
            // cancelled.
            return workManager
                .beginUniqueWork(uniqueName, ExistingWorkPolicy.APPEND_OR_REPLACE, retriever)
                .then(uploader)
        }

        fun cancelUpload(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long
        ) = workManager.cancelUniqueWork(uniqueWorkName(receiverId, messageId))

        /**
         * For example, receiverId 7 and messageId 42 give "messenger_upload_7-42".
         */
        private fun uniqueWorkName(receiverId: Int, messageId: Long): String {
            return "messenger_upload_$receiverId-$messageId"
        }
    }

    // Entry point access
    private val messageStore = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).chatDataSource()
    /**
     * Each dependency is resolved from the Hilt entry point when the worker is constructed, not
     * when doWork runs.
     */
    private val uploader     = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).sendRepository()
    private val api          = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).api
    private val eventBus    = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).extendedFetcher()

    private val scope = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).applicationScope()
    private val uploadQueue = messageStore.messageStore
    private val statusReporter = messageStore.state


    override suspend fun doWork(): Result {
        // Parse input
        val receiverId = inputData.getInt(PARAM_RECEIVER_ID, 0)
        val messageId = inputData.getLong(PARAM_MESSAGE_ID, 0)
        // A missing path throws here, outside the try, so no FailedState is reported for it.
        val path = requireNotNull(inputData.getString(PARAM_PATH))

        // Server speech limit (in seconds)
        val messageUploadSpeechSeconds = uploader.getFiveMinuteFetchInterval().inWholeSeconds

        return try {
            uploadMessage(receiverId, messageId, path, messageUploadSpeechSeconds)
            Result.success()
        } catch (error: Exception) {
            // Report failure (best-effort)
            scope.launch {
                // The report is launched in the application scope so that it can outlive this
                // worker after failure is returned.
                statusReporter.requestAction(receiverId, messageId, RoomActionService.ActionState.FailedState(error))
            }
            // Failure is returned rather than retry, so WorkManager does not rerun this upload.
            Result.failure()
        }
    }

    private suspend fun uploadMessage(
        receiverId: Int,
        messageId: Long,
        path: String,
        messageUploadSpeechSeconds: Long
    ) {
        // Validate against the server speech limit (in seconds)
        val messageSpeechSeconds = inputData.getLong("Duration", 0) / 1000

        // Duration is in milliseconds and is divided down to whole seconds. For example, 999 ms
        // gives 0 and fails here, while 301000 ms gives 301 and fails the next check under a
        // 300-second limit. The thrown IllegalArgumentException reaches the catch in doWork.
        require(messageSpeechSeconds > 0) { "Nothing to upload." }
        require(messageSpeechSeconds <= messageUploadSpeechSeconds) {
            "Message is too long. Maximum $messageUploadSpeechSeconds seconds."
        }

        // Update the pending message with audio metadata and the local path
        uploadQueue.setMessage(
            receiverId,
            messageId
        ) {
            (this as MessageDiffData).action = 3
            // The metadata carries only the duration in whole seconds and the type, with zero id
            // and dimensions.
            metadata = MetadataDto(
                id = 0,
                width = 0,
                height = 0,
                duration = messageSpeechSeconds.toInt(),
                type = "sound",
                thumbnail = null
            )
            // Until the server confirms, the message body holds the local file path.
            message = path
        }

        // Prepare a one-shot listener for "sent" event with matching tempId
        val sentDeferred = awaitSentMessage(messageId)
        // The listener starts before the network call so that a "sent" event arriving during the
        // upload is not missed. The finally cancels it on every exit, including the silent
        // returns.
        try {

        val file = File(path)
        require(file.exists()) { "File not found." }

        // Send multipart file to API

        val callResult =
            networkCallImpl({
                // The file is sent as the "sound" form part, with a fixed file name and the
                // audio/mpeg type.
                val part = MultipartBody.Part.createFormData(
                    name = "sound",
                    filename = "audio.mp3",
                    body = file.asRequestBody("audio/mpeg".toMediaType())
                )
                api.sendDisappearingSound(
                    receiverId,
                    messageId,
                    part
                )
            }, 30000L) { requireNotNull(it.result) }

        // A Success with null data, or any other result kind, returns without reporting a status.
        val response = when (callResult) {
            is FeatureResult.Success -> callResult.data ?: return
            is FeatureResult.Error -> {
                sentDeferred.cancel()
                throw callResult.error
            }

            else -> return
        }

        var serverMetadata: Message.Metadata? = null
        // A response counts as confirmed only when it already has a nonzero timestamp and a
        // message.
        val isConfirmed = response.timestamp != 0L && response.message != null

        if (isConfirmed.not()) {
            // Wait for the confirmation event within the server timeout
            val confirmMessageTime = uploader.getThirtySecondFetchInterval()
            // On expiry, withTimeout throws TimeoutCancellationException, which doWork's catch
            // turns into a FailedState report.
            withTimeout(confirmMessageTime) {
                val completed = sentDeferred.await()
                // A null event result keeps the timestamp from the upload response.
                response.timestamp = completed?.timestamp ?: response.timestamp
                response.message = null
                serverMetadata = completed?.metadata
            }
        }

        // Mark as sent and store the message with the server timestamp
        if (response.timestamp <= 0) return
        // Success is reported before the stored message is built, and only for a positive
        // timestamp.
        statusReporter.requestAction(receiverId, messageId, RoomActionService.ActionState.SuccessfulState)
        val currentUser = Session.getCurrentUser(applicationContext)
        val roomId = receiverId
        // The server timestamp serves as both the id and the time of the stored message.
        val message = Message(
            timestamp = response.timestamp,
            id = response.timestamp,
            receiverId = roomId,
            senderId = currentUser.id,
            senderLogin = currentUser.login,
            avatar = currentUser.avatarUrl,
            direction = MessageDirection.OUT,
            body = null,
            type = "sound",
            status = Sentinel.EmptySentinel.INSTANCE,
            metadata = serverMetadata
        )

        messageStore.receiveMessage(roomId, message)
        } finally {
            sentDeferred.cancel()
        }
    }

    /**
     * Passing a SupervisorJob detaches the async from coroutineScope's job, so coroutineScope
     * returns the Deferred at once instead of waiting for the event.
     */
    private suspend fun awaitSentMessage(messageId: Long): Deferred<Message?> =
        coroutineScope {
            async(EmptyCoroutineContext + SupervisorJob()) {
                var result: MessageDto? = null
                try {
                    // Every "sent" payload is parsed, and collection continues until one carries
                    // the same tempId.
                    eventBus.resolve("sent")
                        .mapNotNull(responseParser)
                        .collect { json ->
                            val message: MessageDto = JsonConverter.deserialize(json.toString(), MessageDto::class.java)
                            if (message.tempId == messageId) {
                                result = message
                                // Throwing from inside collect is the only way this loop leaves
                                // the flow early, and the catch below swallows it.
                                throw InterruptedException() // stop collecting
                            }
                        }
                } catch (e: InterruptedException) {
                    // collection ends once the matching message has arrived
                }
                // The result is null if the flow completes without a matching event.
                result?.toMessageFromDto()
            }
        }

    /**
     * Foreground info is used when the expedited request has to run as foreground work.
     */
    override suspend fun getForegroundInfo() = createAudioUploadWork(applicationContext)
}
