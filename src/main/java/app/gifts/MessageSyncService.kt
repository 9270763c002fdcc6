/*
 * Stores a chat message in the local message buffer and then makes sure the sender's contact is
 * known locally. receiveMessage runs on the injected dispatcher and normalizes the timestamp. It
 * then calls storeMessage, and only when the insert yields a positive row id does it go on to
 * deliverMessage. storeMessage builds a MessageData from the current user's point of view,
 * choosing the direction and the counterpart id, and passes it through the combined transforms
 * before inserting. deliverMessage prefers a local contact; otherwise it fetches the contact
 * remotely and saves it. The result is true only when both storage and the contact lookup succeed.
 */
package app.gifts

import android.app.Application
import contactlist.model.Contact
import app.paging2.ContactRepository
import domain.usecase.ActionUseCase
import app.feature.FeatureResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.messaging.room.MessageTransforms
import app.message.Message
import app.message.MessageDirection
import pl.fenrira.core.extensions.fetchCurrentUser
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ErrorReporter
import app.comments.UserRepository
import app.timeutil.TimeConverter

class MessageSyncService(
    private val application: Application,
    private val contactRepository: ContactRepository,
    private val contactsSynchronizer: ActionUseCase,
    private val sessionRepository: UserRepository,
    private val ioDispatcher: CoroutineDispatcher
) : CoreService {

    /**
     * Built once and reused by storeMessage for every message before it is inserted.
     */
    private val messageConverter = MessageTransforms.combine(
        MessageTransforms.DatetimeNormalizer,
        MessageTransforms.MessageSanitizer
    )

    override suspend fun receiveMessage(userId: Int, message: Message): Boolean {
        return withContext(ioDispatcher) {
            val timestamp = TimeConverter.convert(message.timestamp)
            val normalizedMessage = message.copy(timestamp = timestamp)

            val messageSaved = storeMessage(normalizedMessage)
            if (!messageSaved) {
                return@withContext false
            }

            val contactSynced = deliverMessage(normalizedMessage)

            // A failed contact lookup leaves the stored message in place; only the return value
            // reports it.
            return@withContext contactSynced != null
        }
    }

    private suspend fun storeMessage(
        message: Message
    ): Boolean {
        val user = fetchCurrentUser(sessionRepository)

        // Messages that involve the current user neither as sender nor as receiver are not stored,
        // and they yield false.
        if (user.id != message.senderId && user.id != message.receiverId) {
            return false
        }

        val messageData = MessageData()
        messageData.type = message.type
        messageData.datetime = message.timestamp

        // Defaults to the incoming case, where the counterpart is the sender. For example, current
        // user 7 receiving from 3 stores userId 3 with IN; if 7 sent to 3, the branch below stores
        // userId 3 with OUT.
        messageData.userId = message.senderId
        messageData.direction = MessageDirection.IN.value

        if (user.id == message.senderId) {
            messageData.userId = message.receiverId
            messageData.direction = MessageDirection.OUT.value
        }

        messageData.message = message.body

        // Without a thumbnail, width and height fall back to 0 and the thumbnail url stays null.
        messageData.metadata = if (message.metadata != null) {
            MetadataDto(
                message.metadata.id,
                message.metadata.thumbnail?.let { it.width } ?: 0,
                message.metadata.thumbnail?.let { it.height } ?: 0,
                message.metadata.duration,
                message.metadata.type,
                message.metadata.thumbnail?.url,
                message.metadata.status
            )
        } else {
            null
        }

        // Any status other than 1 or 2 on the fresh MessageData is replaced by 2 before the
        // transforms run.
        if (messageData.status != 2 && messageData.status != 1) {
            messageData.status = 2
        }

        val dbMessage = messageConverter.apply(messageData)
        val rowId = insertMessage(dbMessage)

        // A row id of zero or less counts as a failed insert.
        return rowId > 0
    }

    private fun insertMessage(message: MessageData): Long {
        // Looks the database up from the application on every call. The insert runs on the
        // caller's thread, which receiveMessage places on ioDispatcher.
        val database = AppDatabase.getDatabase(application)
        return database.messageBufferDao().insertMessage(message)
    }


    private suspend fun deliverMessage(message: Message): Contact? {
        // On a local hit, runs the synchronizer action on the contact and returns it without any
        // remote lookup.
        var userDto: Contact? = contactRepository.findLocalContact(message.senderId)
        if (userDto != null) {
            contactsSynchronizer.execute(userDto)
            return userDto
        }

        // A remote success with a contact stores it through updateContact. A success with null
        // data yields null.
        val result = contactRepository.getContact(message.senderId)
        if (result is FeatureResult.Success<*>) {
            userDto = result.data as Contact?
            if (userDto == null) {
                return null
            }
            contactRepository.updateContact(userDto)
            return userDto
        }

        // An error result is reported through ErrorReporter and ends in null, as does any other
        // result type.
        if (result is FeatureResult.Error<*>) {
            userDto = result.data as Contact?
            val errorMessage = result.error
            ErrorReporter.logException(Exception(errorMessage))
        }

        return null
    }
}
