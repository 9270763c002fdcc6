/*
 * Declares a Boolean flow plus a suspending refresh; the Factory builds the internal
 * implementation around a given SessionRepository.
 */
package auth2

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.utils.interfaces.SessionRepository

public interface AuthRepository {
    public val data: Flow<Boolean>

    public suspend fun refresh(force: Boolean)

    public companion object Factory {
        public fun create(
            client: SessionRepository,
        ): AuthRepository = AuthRepositoryImpl(
            client,
        )
    }
}
