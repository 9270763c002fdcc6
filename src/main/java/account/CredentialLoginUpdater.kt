/*
 * Changes the account login through the user repository, then updates the session user and the
 * stored password credential to match. An error result becomes a failed Result. On success the
 * session user is rewritten first, and that step is where the previous login is captured. That
 * previous login then picks the stored Password entry, which is replaced by a copy with the new
 * login.
 */
package account

import app.comments.UserRepository
import app.feature.FeatureResult
import auth2.FlowRepository
import kotlinx.coroutines.flow.first
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials.Password
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateUser

class CredentialLoginUpdater(
    private val userRepository: UserRepository,
    private val sessionClient: SessionRepository,
    private val credentialStorage: FlowRepository
) : ChangeLoginUseCase {

    override suspend operator fun invoke(login: String): Result<Unit> {
        return when (val result = userRepository.updateLogin(login)) {
            is FeatureResult.Error -> {
                val (error, _) = result
                return Result.failure(error)
            }
            else -> {
                // receives the session user's login from before the change
                var oldLogin = "null"
                // Must run before the credential lookup, because the old login is captured here
                // just before it is overwritten.
                sessionClient.updateUser {
                    oldLogin = this.login
                    this.login = login
                    this
                }
                // Matches on the old login, since the session now already holds the new one.
                val foundCredential = (credentialStorage.data
                    .first() as List<*>).filterIsInstance<Password>()
                    .find { it.login == oldLogin }
                if (foundCredential != null) {
                    // Remove then add swaps in the renamed copy and leaves its password unchanged.
                    credentialStorage.loadData { (it as MutableList<Password>).apply {
                        remove(foundCredential)
                        add(foundCredential.copy(login = login))
                    } }
                }
                // Returned even when no stored credential matched.
                return Result.success(Unit)
            }
        }
    }
}
