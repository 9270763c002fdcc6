/*
 * Manages outgoing and incoming private messages for a chat data source that keeps them in a local
 * database. A text send only writes a pending diff row. A background queue, started from
 * setCallback, watches those rows and sends the first eligible one through the network sender. On
 * success the row moves into the message buffer; on failure it is marked failed and the queue
 * retries with growing delays. Image, audio and video sends insert a diff row keyed by a fresh
 * datetime and hand the work to WorkManager uploaders, keeping cancellable results so loadAsync
 * can cancel them. setCallback also subscribes to three server event streams, all under one
 * supervisor job.
 */
package pl.fenrira.core.utils

import android.app.Application
import androidx.work.WorkManager
import app.message.Message
import app.message.MessageDirection
import app.message.Sentinel
import app.paging2.ContactRepository
import chat.ConversationWriter
import chat.PrivateMessageHandler
import app.gifts.ChatMessageSender
import app.gifts.Image
import app.gifts.Result
import app.gifts.UploadFactory
import app.gifts.UploadGateway
import app.gifts.UploadStarter
import app.paging3.PagingSource
import app.timeutil.TimeConverter.convert
import app.timeutil.toMessageFromDto
import contactlist.model.Contact
import messaging.MessageStore as MessageUpdater
import messaging.MessagingSource
import messaging.RoomMessageConsumer
import app.database.dao.MessageStore
import pl.fenrira.core.utils.interfaces.responseParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.gifts.AudioDescriptor
import app.gifts.AudioMessageUploader
import app.gifts.CoreService
import app.gifts.PhotoUploadTaskFactory
import app.gifts.Video
import app.gifts.VideoMessageUploader
import pl.fenrira.core.feature.messaging.data.remote.dto.MessageDto
import pl.fenrira.core.feature.messaging.presentation.MessagesPagingSource
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import app.messaging.room.RoomActionService
import kotlin.coroutines.CoroutineContext

class MessagingManager(
    private val app: Application,
    private val database: AppDatabase,
    private val client: ExtendedFetcher,
    private val jsonConverter: Serializer,
    private val messageReceive: CoreService,
    private val contactRepository: ContactRepository,
    private val sendMessage: ChatMessageSender,
    private val sendGift: MessagingSource,
) : ChatDataSource, CoroutineScope {
    /**
     * A SupervisorJob keeps one failing collector or queue job from cancelling the other
     * coroutines launched in this scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    /**
     * Keys are the datetimes from currentDatetime that also serve as upload tempIds; entries are
     * removed only by loadAsync.
     */
    private val pendingUploads: MutableMap<Long, Result.Cancellable> = HashMap()

    private val workManager: WorkManager = WorkManager.getInstance(app)
    /**
     * The queue retries after multiples of 333 ms and builds outgoing messages with the current
     * session user. Its real network sender is sendAndSaveContact, while its own sendMessage only
     * inserts rows.
     */
    private val queue = MessageQueue(
        database,
        333L,
        { toMessage(Session.getCurrentUser(app)) },
        object : ChatMessageSender {
            override suspend fun sendMessage(message: Message): Result = sendAndSaveContact(message)
        }
    )

    /**
     * Loads a buffered message by datetime and user, lets the block change it and writes it back;
     * returns false without running the block when no row matches.
     */
    private val messageUpdater = object : MessageUpdater {
        override suspend fun updateMessage(userId: Int, datetime: Long, block: (MessageData) -> Unit): Boolean =
            withContext(Dispatchers.IO) {
                val data = database.messageBufferDao().getMessage(datetime, userId) ?: return@withContext false
                block(data)
                database.messageBufferDao().updateMessage(data)
                true
            }
    }
    private val messageConsumer: RoomMessageConsumer =
        MessageConsumer(this, ApiClient.instance.api, messageUpdater)
    /**
     * All three uploaders share the "MessagingManager" tag that init cancels.
     */
    private val videoSender: UploadFactory = VideoMessageUploader(workManager, "MessagingManager")
    private val imageSender: UploadGateway = PhotoUploadTaskFactory(workManager, "MessagingManager")
    private val audioSender: UploadStarter = AudioMessageUploader(workManager, "MessagingManager")

    // After a successful send, make sure the recipient is stored as a contact
    private suspend fun sendAndSaveContact(message: Message): Result {
        val result = sendMessage.sendMessage(message)
        if (result !is Result.Successful) {
            return result
        }
        // A missing contact is created from the receiver id and the current time; an existing one
        // is written back unchanged, so updateContact runs after every successful send.
        val contact = contactRepository.findLocalContact(message.receiverId)
            ?: Contact(message.receiverId, null, null, 0, System.currentTimeMillis(), false, 0, 0, false, true)
        contactRepository.updateContact(contact)

        return result
    }

    init {
        // Runs after the uploader fields above are built but before any upload starts, so it only
        // clears tagged work left from before this instance.
        workManager.cancelAllWorkByTag("MessagingManager")
    }

    companion object {
        /**
         * The value becomes both the diff row key and the upload tempId, which lets the uploader
         * and the row be matched later.
         */
        private fun currentDatetime(): Long {
            return convert(Message.next())
        }

        /**
         * The datetime fills both of the first two arguments, the direction is always OUT, and a
         * diff row with a null type throws here.
         */
        private fun MessageDiffData.toMessage(user: User): Message {
            return Message(
                datetime, datetime, userId,
                user.id, user.login, user.avatarUrl,
                MessageDirection.OUT, message, type!!,
                Sentinel.NoneSentinel.INSTANCE, null, sentAttempt
            )
        }
    }

    /**
     * Plays two roles: its sendMessage and retryMessage only change rows in the diff table, while
     * start drains that table by sending one eligible row at a time.
     */
    private class MessageQueue(
        private val database: AppDatabase,
        private val retryDelay: Long,
        private val messageFactory: MessageDiffData.() -> Message,
        private val messageSender: ChatMessageSender,
    ) : ChatMessageSender, ConversationWriter {
        private var job: Job? = null

        fun start(scope: CoroutineScope) {
            // A previous job that is still not cancelled is reported as an error, then cancelled
            // either way before a new one is launched.
            val previous = job
            if (previous != null) {
                if (!previous.isCancelled) {
                    Logger2.error(QueueAlreadyRunningException("Current queue haven't done and next one is trying to start"))
                }
                previous.cancel()
            }
            job = scope.launch(Dispatchers.IO) {
                log("QUEUE opened")
                // Declared outside the flow, so the count survives the resubscription that
                // retryWhen performs; a success resets it.
                var failures = 0
                // The key of datetime and sentAttempt stops the same pending row from being sent
                // again when the table emits for unrelated changes; a failure bumps sentAttempt
                // and so changes the key.
                database.viewsCleanupDao().observeMessageDiffs()
                    .buffer(0)
                    .map { firstPending(it as List<MessageDiffData>) }
                    .distinctUntilChangedBy { data -> data?.let { listOf(it.datetime, it.sentAttempt) } }
                    .map { data ->
                        if (data == null) {
                            log("QUEUE is empty, return...")
                            return@map
                        }
                        // A result that is neither Successful nor Failed falls through to the next
                        // step and leaves the row unchanged.
                        val result = messageSender.sendMessage(data.messageFactory())
                        if (result is Result.Successful) {
                            failures = 0
                            log("QUEUE success")
                            markSent(data, result.id, result.message)
                        } else if (result is Result.Failed) {
                            failures++
                            log("QUEUE error while sending message, return...")
                            markFailed(data, result.error)
                            // Throwing is what triggers retryWhen, which resubscribes to the table
                            // so the failed row can be read again.
                            throw RetryException()
                        }
                        log("QUEUE move to next...")
                    }
                    // Only a failed send restarts the queue, waiting longer after each consecutive failure (up to 5x)
                    .retryWhen { cause, _ ->
                        if (cause !is RetryException) return@retryWhen false
                        // With retryDelay 333, one failure waits 333 ms, two wait 666 ms, and five
                        // or more wait 1665 ms.
                        val delayMs = retryDelay * minOf(5, failures)
                        log("QUEUE RETRY!... wait $delayMs ms")
                        delay(delayMs)
                        true
                    }
                    .collect()
                log("QUEUE closed")
            }
            job?.invokeOnCompletion { cause ->
                log("QUEUE released, cause=$cause")
            }
        }

        private fun log(message: String) {
            Logger2.tag("PWQueue").log(message)
        }

        private fun firstPending(list: List<MessageDiffData>): MessageDiffData? {
            // Only text rows with action 1 qualify. Among them it picks status 3 rows, or status 4
            // rows with fewer than 5 attempts. For example, a failed row at sentAttempt 4 is still
            // picked, but after markFailed raises it to 5 it is skipped.
            val pending = list.firstOrNull { data ->
                data.type == "text" && data.action == 1 && !((data.status != 4 || data.sentAttempt >= 5) &&
                        data.status != 3)
            }
            return pending
        }

        private suspend fun markFailed(data: MessageDiffData, error: Throwable?) {
            // Changes the row in place, so the failed row keeps its key and stays eligible until
            // it reaches five attempts.
            val failed = data.apply {
                status = 4
                sentAttempt += 1
            }
            database.viewsCleanupDao().updateMessageDiff(failed)
            Logger2.error(error)
        }

        private suspend fun markSent(data: MessageDiffData, datetime: Long, message: String) {
            // Deleting by the old user and datetime must come before the overwrite below, since
            // afterwards the row carries the server's datetime and could no longer be found.
            database.viewsCleanupDao().deleteMessage(data.userId, data.datetime)
            data.apply {
                this.datetime = datetime
                this.message = message
                status = 2
            }
            database.messageBufferDao().insertMessage(data)
        }

        /**
         * Nothing is sent here: the row is stored as pending with status 3, and the returned
         * Successful carries the inserted row id and the body, or empty text when the body is
         * null. Actual delivery happens later in the queue, and only for the text type.
         */
        override suspend fun sendMessage(message: Message): Result {
            val data = MessageDiffData().apply {
                userId = message.receiverId
                type = message.type
                datetime = convert(message.id)
                this.message = message.body
                action = 1
                status = 3
                direction = "OUT"
            }
            val id = withContext(Dispatchers.IO) {
                database.viewsCleanupDao().insertMessages(listOf(data))[0]
            }
            return Result.Successful(id, message.body.orEmpty())
        }

        /**
         * Only failed rows (status 4) are reset. Because status 3 rows qualify whatever their
         * attempt count, this also revives rows that used up their five attempts.
         */
        override suspend fun retryMessage(userId: Int, datetime: Long) {
            withContext(Dispatchers.IO) {
                val data = database.viewsCleanupDao().findMessage(datetime, userId) ?: return@withContext
                if (data.status != 4) return@withContext
                data.status = 3
                database.viewsCleanupDao().updateMessageDiff(data)
            }
        }

        class QueueAlreadyRunningException(message: String) : IllegalStateException(message)
        private class RetryException : Exception()

    }

    override fun setCallback(token: CancelController.CancelHandle) {
        // Returns without starting anything when token.cancel() reports true. Otherwise the
        // registered block cancels the supervisor job and, with it, the queue and all three
        // collectors.
        if (token.cancel()) return
        token.enqueueBlock("MessagingManager") {
            job.cancel()
        }
        queue.start(this)
        client.resolve("pw")
            .mapNotNull(responseParser)
            .onEach { json ->
                val currentUser = Session.getCurrentUser(app)
                // Each payload is deserialized into a MessageDto, converted, and stored for the
                // current session user through receiveMessage.
                val messageDto = jsonConverter.deserialize(
                    json.toString(), MessageDto::class.java
                ) as MessageDto
                receiveMessage(currentUser.id, messageDto.toMessageFromDto())
            }
            .launchIn(this)
        client.resolve("received")
            .mapNotNull(responseParser)
            .onEach { json ->
                PrivateMessageHandler.handlePrivateMessage(json, Session.getCurrentUser(app).id, app)
            }
            .launchIn(this)
        client.resolve("consumptionDisappearingMessage")
            .mapNotNull(responseParser)
            .onEach { json ->
                val from = json.optInt("from")
                val dt = json.optLong("dt", 0L)
                // Missing fields default to 0 through optInt and optLong, so such events are
                // ignored.
                if (from == 0 || dt == 0L) return@onEach

                // Messages without metadata are left as they are; updateMessage still writes the
                // row back.
                messageUpdater.updateMessage(from, convert(dt)) { message ->
                    if (message.metadata == null) return@updateMessage
                    message.metadata = message.metadata?.copy(watched = true)
                }
            }
            .launchIn(this)
    }

    /**
     * The diff row (status 3, action 2) is inserted before the upload starts. Its action 2 keeps
     * the text queue from ever picking it.
     */
    override suspend fun upload(userId: Int, image: Image): Result {
        val datetime = currentDatetime()
        withContext(Dispatchers.IO) {
            val data = MessageDiffData().apply {
                this.datetime = datetime
                this.userId = userId
                type = "image"
                direction = "OUT"
                status = 3
                action = 2
                message = image.path
            }
            database.viewsCleanupDao().insertMessages(listOf(data))
        }
        return imageSender.upload(userId, image.copy(tempId = datetime))
            .also {
                if (it is Result.Cancellable) {
                    pendingUploads[datetime] = it
                }
            }
    }

    override suspend fun sendGift(userId: Int, giftId: Int, text: String) = sendGift.sendGift(userId, giftId, text)

    override fun getMessageStore(): MessageStore {
        return database.viewsCleanupDao()
    }

    override suspend fun sendMessage(message: Message): Result {
        // The queue converts the datetime when it builds the diff row.
        return queue.sendMessage(message)
    }

    override suspend fun loadAsync(message: Message): Boolean {
        // Removing before cancelling makes a second call for the same id return false; ids with no
        // pending upload also return false.
        val upload = pendingUploads.remove(message.id) ?: return false
        upload.cancel()
        return true
    }

    override fun getMessages(userId: Int): PagingSource<*, *> {
        // A new paging source is created on each call, reading from the database and the shared
        // API client.
        return MessagesPagingSource(database, ApiClient.instance.api, userId)
    }

    override suspend fun retryMessage(userId: Int, datetime: Long) {
        return queue.retryMessage(userId, datetime)
    }

    /**
     * Follows the same pattern as the image upload, with the "sound" type and the audio path as
     * the message.
     */
    override suspend fun startUpload(userId: Int, audio: AudioDescriptor): Result {
        val datetime = currentDatetime()
        withContext(Dispatchers.IO) {
            val data = MessageDiffData().apply {
                this.datetime = datetime
                this.userId = userId
                type = "sound"
                direction = "OUT"
                status = 3
                action = 2
                message = audio.path
            }
            database.viewsCleanupDao().insertMessages(listOf(data))
        }
        return audioSender.startUpload(userId, audio.copy(tempId = datetime)).also {
            if (it is Result.Cancellable) {
                pendingUploads[datetime] = it
            }
        }
    }

    override fun getState(): RoomActionService {
        // Returns a fresh UploadStatusUpdater over the same database on every call.
        return UploadStatusUpdater(database)
    }

    /**
     * Follows the same pattern as the image upload, with the "video" type and the video path as
     * the message.
     */
    override suspend fun upload(userId: Int, video: Video): Result {
        val datetime = currentDatetime()
        withContext(Dispatchers.IO) {
            val data = MessageDiffData().apply {
                this.datetime = datetime
                this.userId = userId
                type = "video"
                direction = "OUT"
                status = 3
                action = 2
                message = video.path
            }
            database.viewsCleanupDao().insertMessages(listOf(data))
        }
        return videoSender.upload(userId, video.copy(tempId = datetime)).also {
            if (it is Result.Cancellable) {
                pendingUploads[datetime] = it
            }
        }
    }

    override suspend fun receiveMessage(userId: Int, message: Message) =
        messageReceive.receiveMessage(userId, message)

    /**
     * Hands the message to the consumer built with this scope, the shared API and messageUpdater.
     */
    override fun consumeMessage(message: Message) {
        messageConsumer.consume(message)
    }
}

