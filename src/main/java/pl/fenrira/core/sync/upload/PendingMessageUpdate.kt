package pl.fenrira.core.sync.upload

import app.database.dao.MessageStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.models.MessageData

/**
 * Changes a pending (not yet sent) message of the user in place; false when no pending row has
 * that datetime, and the block then does not run.
 */
suspend fun MessageStore.setMessage(userId: Int, datetime: Long, block: MessageData.() -> Unit): Boolean =
    withContext(Dispatchers.IO) {
        val data = findMessage(datetime, userId) ?: return@withContext false
        data.block()
        updateMessageDiff(data)
        true
    }
