/*
 * Changes the account password through the user repository and, on success, keeps the locally
 * stored password credential in step. An error result is turned into a failed Result carrying its
 * error. Otherwise the session's current user login picks the stored Password entry to rewrite
 * with the new password. Success is returned whether or not a matching entry was found.
 */
package account

import app.comments.UserRepository
import app.feature.FeatureResult
import auth2.FlowRepository
import kotlinx.coroutines.flow.first
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials.Password
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser

class CredentialDataSwitcher(
    private val userRepository: UserRepository,
    private val sessionClient: SessionRepository,
    private val credentialStorage: FlowRepository
) : CredentialSwitcher {

    override suspend operator fun invoke(oldPassword: String, newPassword: String): Result<Unit> {
        return when (val result = userRepository.updatePassword(oldPassword, newPassword)) {
            is FeatureResult.Error -> {
                val (error, _) = result
                Result.failure(error)
            }
            else -> {
                val user = sessionClient.currentUser { true }
                // Reads only the first emission of the credential flow and keeps just the Password
                // entries.
                val foundCredential = (credentialStorage.data
                    .first() as List<*>).filterIsInstance<Password>()
                    .find { it.login == user.login }
                if (foundCredential != null) {
                    // Removing and then adding replaces the entry, so the updated credential ends
                    // up last in the list.
                    credentialStorage.loadData { (it as MutableList<Password>).apply {
                        remove(foundCredential)
                        add(foundCredential.copy(password = newPassword))
                    } }
                }
                Result.success(Unit)
            }
        }
    }
}
