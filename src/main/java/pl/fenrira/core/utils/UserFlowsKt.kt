/*
 * Turns the repository's data stream into a logged-in flag. A user change is passed on only when
 * its id, sid or login differs. Each change emits true for a nonzero id, or for id 0 with a
 * non-empty sid.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import pl.fenrira.core.utils.interfaces.SessionRepository

fun userFlow(client: SessionRepository) = object : Flow<Boolean> {
    private val userFlow = client.data.map { it.user }.distinctUntilChangedBy { user ->
        listOf(user.id, user.sid, user.login)
    }
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        userFlow.collect { user ->
            collector.emit(if (user.id != 0) true else !user.sid.isNullOrEmpty())
        }
    }
}
