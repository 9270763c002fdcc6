/*
 * Adapts a session data flow into a user flow by re-emitting each session's user whenever it is
 * collected.
 */
package auth2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.models.User

internal class SessionUserFlow(private val data: Flow<SessionData>) : Flow<User> {
	override suspend fun collect(collector: FlowCollector<User>) = data.collect { collector.emit(it.user) }
}
