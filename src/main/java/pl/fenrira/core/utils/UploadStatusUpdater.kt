/*
 * Records the state of a file upload into the stored message diff row for a given message and
 * user. requestAction looks up the row on the IO dispatcher. It then sets fields according to
 * whether the upload failed, is running or succeeded, and saves the row through the DAO.
 */
package pl.fenrira.core.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.messaging.room.RoomActionService
import app.messaging.room.RoomActionService.ActionState
import app.messaging.room.RoomActionService.ActionState.FailedState
import app.messaging.room.RoomActionService.ActionState.RunningState
import app.messaging.room.RoomActionService.ActionState.SuccessfulState
import pl.fenrira.core.models.MessageDiffData
import app.database.dao.ViewsCleanupBase

internal class UploadStatusUpdater(database: AppDatabase) : RoomActionService {
    private val dao: ViewsCleanupBase = database.viewsCleanupDao()

    /**
     * Returns false when no row matches messageId and userId, and true once the state has been
     * written. Database work runs on the IO dispatcher.
     */
    override suspend fun requestAction(userId: Int, messageId: Long, state: ActionState): Boolean {
        return withContext(Dispatchers.IO) {
            // When no row is found, false is returned and nothing is written.
            val data: MessageDiffData = dao.findMessage(messageId, userId) ?: return@withContext false
            when (state) {
                is FailedState -> {
                    // A failed upload sets action 1 and status 4, and stores the exception's
                    // message, which is null when there is no exception.
                    data.action = 1
                    data.status = 4
                    data.errorMessage = state.ex?.message
                    // A cancelled upload is saved with insertMessageDiff, and any other failure is
                    // saved with updateMessageDiff and logged.
                    if (state.ex is CancellationException) {
                        dao.insertMessageDiff(data)
                    } else {
                        dao.updateMessageDiff(data)
                        timber.log.Timber.d(state.ex, "file upload error, update temp message")
                    }
                }

                is RunningState -> {
                    data.action = 3
                    // A running upload sets action 3 and copies the progress reported by the
                    // state.
                    data.progress = state.progress
                    dao.updateMessageDiff(data)
                }

                is SuccessfulState -> {
                    // A finished upload saves the row with insertMessageDiff, leaving its fields
                    // unchanged.
                    dao.insertMessageDiff(data)
                    timber.log.Timber.d("file upload success, delete temp message")
                }
            }
            // Any row that was found ends in true, whatever the state.
            true
        }
    }
}
