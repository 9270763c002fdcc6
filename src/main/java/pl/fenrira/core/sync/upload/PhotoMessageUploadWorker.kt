/*
 * Runs a chat photo upload as a WorkManager job and mirrors its progress and outcome into the
 * local message state. The schedule method chains a PhotoMetadataRetrieverWorker ahead of this
 * worker under one unique name per receiver and message, and cancel drops that name. doWork marks
 * the message as uploading and starts a debounced collector that forwards progressSink percentages
 * to the action store. It then uploads through uploadPhoto when PlayMode is 1, or through
 * MediaUploader otherwise, and turns the result into a stored outgoing message or a failed action.
 * uploadPhoto may fill pendingAttachment from the "sent" event, and doWork reads it only after
 * that call returns.
 */
package pl.fenrira.core.sync.upload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkContinuation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.message.Message
import app.message.MessageDirection
import app.message.Sentinel
import dagger.hilt.android.EntryPointAccessors
import chat.PhotoSyncReceiver
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.timeutil.toMessageFromDto
import app.database.dao.MessageStore
import app.messaging.room.RoomActionService
import app.messaging.room.RoomActionService.ActionState
import app.upload.ProgressRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.sync.responses.SendMessageApiResponse
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.MessageParser
import pl.fenrira.core.utils.interfaces.responseParser
import app.feature.FeatureResult
import app.gifts.Image
import app.gifts.MediaUploader
import app.gifts.Result as UploadResult
import app.contract.ServiceLocator
import app.contract.createPhotoUploadWork
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * Sends messenger photos with workers.
 */
public class PhotoMessageUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /**
     * Each of these five fields resolves the ServiceLocator entry point on its own, when the
     * worker is constructed and before doWork runs.
     */
    private val messageDao = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).chatDataSource()

    private val timeSource = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).sendRepository()

    private val uploadApi = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).api

    private val notifier = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).extendedFetcher()

    private val scope = EntryPointAccessors.fromApplication(applicationContext, ServiceLocator::class.java).applicationScope()

    private val messageStore: MessageStore = messageDao.messageStore

    private val uploadStatusStore: RoomActionService = messageDao.state

    /**
     * Holds the latest upload percentage. It is written by the ProgressRequestBody callback in
     * uploadPhoto or handed to MediaUploader, and read by the collector in doWork; a StateFlow
     * skips repeated equal values.
     */
    private val progressSink = MutableStateFlow(0)

    /**
     * Set only in uploadPhoto from the metadata of the matching "sent" event. When it is null,
     * doWork builds the attachment from the parsed response instead.
     */
    private var pendingAttachment: Message.Metadata? = null

    public override suspend fun doWork(): Result {

        // Missing keys fall back to 0. Url is read outside the try, so a missing Url makes
        // requireNotNull throw out of doWork without recording a FailedState.
        val receiverId: Int = inputData.getInt("ReceiverId", 0)

        val messageId: Long = inputData.getLong("MessageId", 0L)

        val playMode = inputData.getInt("PlayMode", 0)

        val url: String = requireNotNull(inputData.getString("Url"))

        var progressJob: Job? = null
        try {

            // width and height are not in the data schedule sets. In a WorkManager chain they can
            // come from the preceding PhotoMetadataRetrieverWorker's output, and they read as 0
            // otherwise.
            this.messageStore.setMessage(receiverId, messageId) {
                // The cast assumes the receiver is a MessageDiffData; a ClassCastException here
                // lands in the catch below.
                val data = this as MessageDiffData
                data.action = 3
                data.progress = -1
                metadata = MetadataDto(
                    0,
                    inputData.getInt("width", 0),
                    inputData.getInt("height", 0),
                    0,
                    "image",
                    url,
                )
            }

            // Forwards upload progress to the action store until cancelled
            progressJob = coroutineScope {
                // Using a fresh Job() as parent detaches this async from coroutineScope, so
                // coroutineScope returns at once instead of waiting for a collect that never ends.
                // The job therefore has to be cancelled explicitly, as the success and catch paths
                // both do.
                async(EmptyCoroutineContext + Job()) {
                    // debounce emits a value only after it has stayed unchanged for 50 ms. If 10,
                    // 11 and 12 arrive within 50 ms, only 12 is sent.
                    progressSink.debounce { 50L }.collect { percent ->
                        uploadStatusStore.requestAction(receiverId, messageId, ActionState.RunningState(percent))
                    }
                }
            }.job

            // Only PlayMode 1 uses uploadPhoto; any other value, including the default 0, goes
            // through MediaUploader.
            val result = if (playMode == 1) {
                uploadPhoto(
                    path = url,
                    receiverId = receiverId,
                    messageId = messageId,
                )
            } else {
                MediaUploader(uploadApi, progressSink).upload(receiverId, Image(url, 0))
            }
            // Cancelling here drops any debounced value still pending, so no stale RunningState is
            // written after the final state below.
            progressJob.cancel()
            return when (result) {
                is UploadResult.Failed -> {
                    uploadStatusStore.requestAction(receiverId, messageId, ActionState.FailedState(result.error))

                    Result.failure()
                }
                is UploadResult.Successful -> {
                    val id = result.id

                    val message = result.message

                    // The returned message text is parsed into a map. Missing entries, or entries
                    // that are not an Int or String, fall back to 0 or null below.
                    val metadata = MessageParser.HOLDER.store.loadMap(message)

                    uploadStatusStore.requestAction(receiverId, messageId, ActionState.SuccessfulState)

                    val width = metadata["width"] as? Int ?: 0
                    val height = metadata["height"] as? Int ?: 0
                    val thumbnailUri = metadata["thumbnail_uri"] as? String
                    val currentUser = Session.getCurrentUser(applicationContext)
                    val attachment = pendingAttachment
                    // The upload result id fills both of the first two Message fields, and the
                    // sender data comes from the current session user.
                    messageDao.receiveMessage(
                        receiverId,
                        Message(
                            id,
                            id,
                            receiverId,
                            currentUser.id,
                            currentUser.login,
                            currentUser.avatarUrl,
                            MessageDirection.OUT,
                            // The raw message text is only kept when no attachment came back
                            if (attachment == null) message else null,
                            "image",
                            Sentinel.EmptySentinel.INSTANCE,
                            attachment ?: Message.Metadata(
                                0,
                                Thumbnail(width, height, thumbnailUri ?: message),
                                0,
                                "image",
                            ),
                        ),
                    )

                    Result.success()
                }
                is UploadResult.Cancellable -> {
                    // A Cancellable result is reported as 100 percent running rather than as a
                    // failure, and the work ends successfully.
                    uploadStatusStore.requestAction(receiverId, messageId, ActionState.RunningState(100))

                    Result.success()
                }
            }
        } catch (e: Exception) {
            // CancellationException is an Exception, so a cancelled worker also ends up here. The
            // failed state is written on the application scope so that the write still runs after
            // this worker's coroutine is cancelled.
            progressJob?.cancel()
            scope.launch {
                uploadStatusStore.requestAction(receiverId, messageId, ActionState.FailedState(e))
            }

            return Result.failure()
        }
    }

    /**
     * Supplies the notification WorkManager needs when it runs this worker in the foreground, such
     * as for expedited work.
     */
    public override suspend fun getForegroundInfo(): ForegroundInfo = createPhotoUploadWork(applicationContext)

    /**
     * Starts listening for the "sent" event of the given message.
     *
     * @return the message from the event, or null if none arrived
     */
    private suspend fun observeSentMessage(
        messageId: Long,
    ): Deferred<Message?> = coroutineScope {
        // Uses the same detached-Job pattern, so the Deferred is returned at once. Observing
        // starts before the upload request, so a "sent" event that arrives during the request is
        // not missed.
        async(EmptyCoroutineContext + Job()) {
            var sentMessage: MessageDto? = null
            try {
                // Events that responseParser cannot turn into JSON are dropped by mapNotNull.
                notifier.resolve("sent").mapNotNull(responseParser).collect { json ->
                    val dto: MessageDto = JsonConverter.deserialize(json.toString(), MessageDto::class.java)
                    // Events are matched when their tempId equals the local messageId. Throwing
                    // InterruptedException ends the collect, and it is caught just below. If the
                    // flow completes with no match, the result is null.
                    if (dto.tempId == messageId) {
                        sentMessage = dto
                        // Stops collecting once the matching message arrived
                        throw InterruptedException()
                    }
                }
            } catch (e: InterruptedException) {
            }
            sentMessage?.toMessageFromDto()
        }
    }

    /**
     * Uploads the photo file and waits for the sent message when the response lacks its data.
     */
    private suspend fun uploadPhoto(
        path: String,
        receiverId: Int,
        messageId: Long,
    ): UploadResult {

        // A photo that cannot be compressed raises NoSuchElementException, which doWork turns into
        // a failed state.
        val data = PhotoSyncReceiver.compressPhoto(path) ?: throw NoSuchElementException("File=`$path` is not valid.")

        val hint = "application/octet-stream".toMediaTypeOrNull()!!

        // The percentage is rounded, so 512 of 2048 bytes sent gives 25.
        val request = ProgressRequestBody.create(data.toRequestBody(hint)) { _, sent, total ->
            progressSink.value = (sent * 1.0f / total * 100.0f).roundToInt()
        }

        val sentMessage = observeSentMessage(messageId)

        val response = networkCallImpl({
            uploadApi.sendDisappearingImage(
                receiverId,
                messageId,
                MultipartBody.Part.createFormData("image", "image.jpg", request),
            )
        }, 30000L) { apiResponse: SendMessageApiResponse ->
            requireNotNull(apiResponse.result)
        }

        // An Error result maps to Failed. Any other variant, or a Success without data, maps to
        // Cancellable. The observer is cancelled on both early returns.
        val result = when (response) {
            is FeatureResult.Error -> {
                sentMessage.cancel()
                return UploadResult.Failed(response.error)
            }
            is FeatureResult.Success -> response.data
            else -> null
        } ?: run {
            sentMessage.cancel()
            return UploadResult.Cancellable {}
        }

        // When the response lacks a timestamp or a message, the code waits for the "sent" event
        // for up to the interval given by timeSource. On timeout withTimeout throws, and doWork's
        // catch records the failure.
        if (result.timestamp == 0L || result.message == null) {
            // Completes the missing fields from the "sent" event
            withTimeout(timeSource.getThirtySecondFetchInterval()) {
                val message = try { sentMessage.await() } finally { sentMessage.cancel() }
                pendingAttachment = message?.metadata
                // The event's timestamp wins; without one the response value stays, even if it is
                // 0. Defaulting message to "" keeps the !! below from throwing.
                result.timestamp = message?.timestamp ?: result.timestamp
                result.message = result.message ?: ""
            }
        }
        sentMessage.cancel()
        // The timestamp is returned as the result id, which doWork then uses as the message id.
        return UploadResult.Successful(result.timestamp, result.message!!)
    }

    public companion object {

        /**
         * Gives one name per receiver and message pair; for example, receiver 7 and message 42
         * give "messenger_upload_7-42".
         */
        private fun uniqueWorkName(
            receiverId: Int,
            messageId: Long,
        ): String = "messenger_upload_$receiverId-$messageId"

        /**
         * Cancels the whole chain under that name, including the metadata step.
         */
        public fun cancel(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long,
        ): Operation = workManager.cancelUniqueWork(uniqueWorkName(receiverId, messageId))

        public fun schedule(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long,
            url: String,
            playMode: Int,
            tag: String,
        ): WorkContinuation {
            // With APPEND_OR_REPLACE, a new chain is appended to an unfinished chain of the same
            // name and replaces one that failed or was cancelled. Expedited requests fall back to
            // normal work when the expedited quota is used up.
            val continuation = workManager.beginUniqueWork(
                uniqueWorkName(receiverId, messageId),
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                OneTimeWorkRequestBuilder<PhotoMetadataRetrieverWorker>()
                    .setInputData(workDataOf("Url" to url))
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .addTag(tag)
                    .build(),
            )
            // The upload runs only after the metadata worker succeeds. The continuation is
            // returned without being enqueued, so the caller must call enqueue().
            return continuation.then(
                OneTimeWorkRequestBuilder<PhotoMessageUploadWorker>()
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(
                        workDataOf(
                            "ReceiverId" to receiverId,
                            "MessageId" to messageId,
                            "PlayMode" to playMode,
                            "Url" to url,
                        ),
                    )
                    .addTag(tag)
                    .build(),
            )
        }
    }
}
