package app.contacts2

import app.chat.ChatList
import app.contactdata.RemovalMethod
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.interfaces.Task2

/** A contact on the list, by its user id (the key rows are selected by). */
typealias ContactItem = Int

/** The contact list rows, paged: [loadIfNeeded] fetches the next page, [reload] starts over. */
interface ContactsListUseCase {
    operator fun invoke(): Flow<FeatureResult<List<ChatList>>>
    suspend fun loadIfNeeded()
    suspend fun reload()
}

/** Removes contacts after [started]'s delay; the returned task can be cancelled until then. */
interface RemoveContactUseCase {
    fun scheduleRemoval(method: RemovalMethod, started: Delay): Task2
}
