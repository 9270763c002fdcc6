/*
 * Uploads a recorded video message in the background and brings the local message store in line
 * with the server's answer. enqueue chains a metadata request ahead of this worker under one
 * unique name, and WorkManager merges that request's output into this worker's input. doWork
 * checks the duration and marks the pending message. It then starts listening for the matching
 * "sent" event and streams the file as a multipart body, while a progress StateFlow feeds
 * debounced running states to the message repository. A response with a positive timestamp, taken
 * from the event when needed, yields a success state and a stored outgoing Message, and any
 * exception records a failed state in the shared scope.
 */
package pl.fenrira.core.sync.upload

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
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
import app.contract.ServiceLocator
import app.contract.UploadWorkNotification
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger2
import app.timeutil.toMessageFromDto
import app.messaging.room.RoomActionService
import app.upload.ProgressRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.responseParser
import app.feature.FeatureResult
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * Android WorkManager worker responsible for uploading video message attachments.
 *
 * Upload progress, success and failure are reported through [messageRepository]. When the
 * upload response has no timestamp or still carries a message, the worker waits, with a
 * timeout, for the matching "sent" event to complete the outgoing message record. After a
 * successful run the local media file is removed. The static helper [enqueue] creates a unique
 * chained work sequence consisting of metadata extraction and upload.
 *
 * @property api API gateway used to upload video payloads.
 * @property cache Event source used to await the "sent" confirmation of the uploaded message.
 * @property repository Message repository used to persist the final outgoing message record.
 * @property syncService Provides the maximum video duration and the confirmation timeout.
 * @property scope Shared session scope for long-lived side-effect coroutines.
 * @property uploadQueue Updates the pending message before the upload starts.
 * @property messageRepository Local message repository used for status updates.
 */
class VideoMessageUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /**
     * Each dependency is looked up through the ServiceLocator entry point at construction, which
     * lets the class keep the (Context, WorkerParameters) constructor that WorkManager's default
     * factory calls.
     */
    private val repository = EntryPointAccessors.fromApplication<ServiceLocator>(appContext).chatDataSource()
    private val syncService = EntryPointAccessors.fromApplication<ServiceLocator>(appContext).sendRepository()
    private val api: ApiService = EntryPointAccessors.fromApplication<ServiceLocator>(applicationContext).api
    private val cache: ExtendedFetcher = EntryPointAccessors.fromApplication<ServiceLocator>(applicationContext).extendedFetcher()
    private val scope = EntryPointAccessors.fromApplication<ServiceLocator>(appContext).applicationScope()
    private val uploadQueue = repository.messageStore
    private val messageRepository = repository.state

    /**
     * Holds the latest upload percentage, starting at 0. A StateFlow drops a value equal to the
     * current one, so a repeated percent is sent on only once.
     */
    private val progress = MutableStateFlow(0)

    override suspend fun doWork(): Result {
        // Duration, width, height and thumbnail_uri are not set by enqueue for this request. With
        // a zero duration the run fails, so these values are expected to come from the preceding
        // metadata request in the chain.
        val receiverId = inputData.getInt("ReceiverId", 0)
        val messageId = inputData.getLong("MessageId", 0)
        val url = requireNotNull(inputData.getString("Url"))
        val maxSeconds = syncService.getOneMinuteFetchInterval().inWholeSeconds
        // The input holds milliseconds and integer division truncates: 45500 becomes 45 and passes
        // a 60-second limit, while 999 becomes 0 and is rejected below. Both checks throw
        // IllegalArgumentException, which the outer catch turns into a failed state and
        // Result.failure().
        val duration = inputData.getLong("duration", 0) / 1000
        try {
            if (duration <= 0) {
                throw IllegalArgumentException("Nothing to upload.")
            }
            require(duration <= maxSeconds) {
                "Message is too long. Maximum $maxSeconds seconds."
            }

            // The lambda runs against the stored pending message: it stores the local path as its
            // text and attaches video metadata with width, height, whole seconds and the thumbnail
            // URI from the input.
            uploadQueue.setMessage(receiverId, messageId) {
                (this as MessageDiffData).action = 3
                message = url
                metadata = (
                    MetadataDto(
                        0,
                        inputData.getInt("width", 0),
                        inputData.getInt("height", 0),
                        duration.toInt(),
                        "video",
                        inputData.getString("thumbnail_uri"),
                    )
                )
            }

            // Start listening for the "sent" event before the upload so it cannot be missed
            val deferred = fetchSentMessage(messageId)

            // If the path cannot be resolved to a file, this throws inside the try, so the run
            // ends as a failure before any network call.
            val requestBody = createRequestBody(url) { percent ->
                progress.value = percent
            }

            // The async runs under its own SupervisorJob, so it is not a child of coroutineScope,
            // and coroutineScope returns at once with a collector that never finishes by itself.
            // That is why the finally block must cancel it.
            val progressJob = coroutineScope {
                async(EmptyCoroutineContext + SupervisorJob()) {
                    progress
                        .debounce { 50L }
                        .collect {
                            // Because of the debounce, only a percentage that holds still for 50
                            // ms reaches the repository; a burst from 10 to 40 within that window
                            // reports only 40.
                            messageRepository.requestAction(
                                receiverId,
                                messageId,
                                RoomActionService.ActionState.RunningState(it),
                            )
                        }
                }
            }.job

            val result = try {
                networkCallImpl(
                    {
                        api.sendDisappearingVideo(
                            receiverId,
                            messageId,
                            MultipartBody.Part.createFormData(
                                "video",
                                "video.mp4",
                                requestBody,
                            ),
                        )
                    },
                    Long.MAX_VALUE,
                    {
                        // The last lambda demands a non-null result field in the response and
                        // throws when it is missing.
                        requireNotNull(it.result)
                    },
                )
            } catch (e: Throwable) {
                // The listener also runs under its own SupervisorJob, so it is cancelled by hand
                // on every exit path.
                deferred.cancel()
                throw e
            } finally {
                progressJob.cancel()
            }

            if (result is FeatureResult.Error) {
                deferred.cancel()
                throw result.error
            }

            // If the result is neither Error nor Success, this is null and the record steps are
            // skipped, yet the run still reports success.
            val messageApiResponse = (result as? FeatureResult.Success)?.data
            if (messageApiResponse != null) {
                var metadata: Message.Metadata? = null
                // Only a response without a timestamp or without a message waits for the
                // "sent" event. On timeout the block yields null, and the response keeps its own
                // timestamp.
                if (messageApiResponse.timestamp == 0L || messageApiResponse.message == null) {
                    withTimeoutOrNull(syncService.getThirtySecondFetchInterval()) {
                        // await yields null when the event stream ends without a matching message;
                        // the timestamp is then left as the response gave it.
                        val sent = deferred.await()
                        messageApiResponse.timestamp = sent?.timestamp ?: messageApiResponse.timestamp
                        messageApiResponse.message = null
                        metadata = sent?.metadata
                    }
                }

                // A timestamp still at 0, because the event did not come in time, leads to neither
                // a success state nor a stored record.
                if (messageApiResponse.timestamp > 0) {
                    messageRepository.requestAction(
                        receiverId,
                        messageId,
                        RoomActionService.ActionState.SuccessfulState,
                    )

                    val currentUser = Session.getCurrentUser(applicationContext)
                    // The server timestamp serves as both id and timestamp. Metadata is filled
                    // only from the "sent" event and is null otherwise.
                    val entity = Message(
                        id = messageApiResponse.timestamp,
                        timestamp = messageApiResponse.timestamp,
                        receiverId = receiverId,
                        senderId = currentUser.id,
                        senderLogin = currentUser.login,
                        avatar = currentUser.avatarUrl,
                        direction = MessageDirection.OUT,
                        body = null,
                        type = "video",
                        status = Sentinel.EmptySentinel.INSTANCE,
                        metadata = metadata,
                    )

                    repository.receiveMessage(
                        receiverId,
                        entity,
                    )
                }
            }
            // This stops the listener when it was never awaited or the wait timed out.
            deferred.cancel()

            // Deletion runs in the shared scope, so returning success does not wait on it, and a
            // failure to delete is only logged.
            scope.launch {
                try {
                    File(url).delete()
                } catch (e: Exception) {
                    Logger2.error(e)
                }
            }

            return Result.success()
        } catch (e: Exception) {
            // The shared scope is used because, on cancellation, the worker's own scope is already
            // cancelled and a launch there would not record the failed state.
            scope.launch {
                messageRepository.requestAction(
                    receiverId,
                    messageId,
                    RoomActionService.ActionState.FailedState(e),
                )
            }
            // Rethrowing lets WorkManager treat the stop as a cancellation rather than a failed
            // result.
            if (e is CancellationException) throw e
            return Result.failure()
        }
    }

    /**
     * Supplies the notification WorkManager needs when it runs this expedited request as a
     * foreground service.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo =
        UploadWorkNotification.createForegroundInfo(applicationContext)

    private fun createRequestBody(
        path: String,
        percentageProgress: (Int) -> Unit,
    ): RequestBody {
        val mediaType = "video/mpeg".toMediaTypeOrNull()

        val file = if (path.startsWith("content")) {
            val contentResolver = applicationContext.contentResolver
            val uri = Uri.parse(path)
            resolveFile(contentResolver, uri)
        } else {
            File(path)
        }

        // The callback turns bytes sent into a whole percentage, so 512 of 2048 gives 25 and 1 of
        // 3 gives 33.
        return ProgressRequestBody.create(
            requireNotNull(file) { "File not available." }.asRequestBody(mediaType!!),
        ) { _, current, total ->
            percentageProgress((current * 100f / total).roundToInt())
        }
    }

    private fun resolveFile(contentResolver: ContentResolver, uri: Uri): File? {
        // Asks the provider for the DATA column, which holds a file-system path for the URI. The
        // result is null when the query returns no cursor or the column yields no string.
        val proj = arrayOf(MediaStore.Audio.Media.DATA)
        val result = contentResolver.query(uri, proj, null, null, null)
        try {
            result?.moveToFirst()
            val columnIndex = result?.getColumnIndex(proj[0])
            val fileUri = columnIndex?.let { result?.getString(it) }
            return fileUri?.let { File(it) }
        } finally {
            // The cursor is closed on every path, including when reading the column throws.
            result?.close()
        }
    }

    private suspend fun fetchSentMessage(
        messageId: Long,
    ): Deferred<Message?> = coroutineScope {
        async(EmptyCoroutineContext + SupervisorJob()) {
            var messageDto: MessageDto? = null

            try {
                // Items that responseParser maps to null are dropped, and each remaining item is
                // turned back into JSON text and parsed as a MessageDto.
                cache.resolve("sent")
                    .mapNotNull(responseParser)
                    .collect {
                        val sent = JsonConverter.deserialize<MessageDto>(it.toString(), MessageDto::class.java)
                        // The event is matched by its tempId against the local message id. Events
                        // for other messages are ignored and collection goes on.
                        if (sent.tempId == messageId) {
                            messageDto = sent

                            // Throwing is the only way out of collect here. The catch below
                            // swallows it, so the matched value survives.
                            throw InterruptedException()
                        }
                    }
            } catch (e: InterruptedException) {
                // Do nothing, either we got desired value or not
            }

            messageDto?.toMessageFromDto()
        }
    }

    companion object {
        fun enqueue(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long,
            url: String,
            tag: String,
        ): WorkContinuation {
            // For receiver 7 and message 42 this gives "messenger_upload_7-42", which cancelUpload
            // rebuilds to find the same work.
            val uniqueWorkName = buildUniqueWorkName(receiverId, messageId)

            // This request gets only the URL. Its output becomes part of the upload request's
            // input, next to ReceiverId, MessageId and Url.
            val metadataWorker = OneTimeWorkRequestBuilder<VideoMetadataRetrieverWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(workDataOf("Url" to url))
                .addTag(tag)
                .build()

            val worker = OneTimeWorkRequestBuilder<VideoMessageUploadWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(
                    workDataOf(
                        "ReceiverId" to receiverId,
                        "MessageId" to messageId,
                        "Url" to url,
                    ),
                )
                .addTag(tag)
                .build()

            // APPEND_OR_REPLACE adds this chain after any unfinished work with the same name. It
            // starts fresh if that earlier work failed or was cancelled.
            return workManager
                .beginUniqueWork(
                    uniqueWorkName,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    metadataWorker,
                )
                .then(worker)
        }

        /**
         * Cancels the whole unique chain, metadata step included, so a stop during upload reaches
         * doWork as a cancellation.
         */
        fun cancelUpload(
            workManager: WorkManager,
            receiverId: Int,
            messageId: Long,
        ): Operation = workManager.cancelUniqueWork(buildUniqueWorkName(receiverId, messageId))

        private fun buildUniqueWorkName(
            receiverId: Int,
            messageId: Long,
        ): String = "messenger_upload_$receiverId-$messageId"
    }
}
