/*
 * Turns session data into users, drops consecutive repeats of the same id and status pair, and
 * emits isVerifed for each remaining user whose id is nonzero. Refresh sets a status flag on the
 * stored user.
 */
package auth2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flow
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateUser

internal class AuthRepositoryImpl(
    private val client: SessionRepository,
) : AuthRepository {

    /**
     * Deduplication happens before the id check, so users (5,1),(5,1),(5,3) yield two emissions.
     */
    override val data: Flow<Boolean> = SessionUserFlow(client.data)
        .distinctUntilChangedBy(UserIdStatusMapper)
        .let { users ->
            flow {
                users.collect { user ->
                    // users without an id are not reported
                    if (user.id != 0) emit(user.isVerifed())
                }
            }
        }

    override suspend fun refresh(force: Boolean) {
        client.updateUser(SetStatusFlagUpdate)
    }
}
