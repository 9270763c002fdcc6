package auth

import app.feature.FeatureResult
import auth2.SessionRefresher
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser
import verification.Verification

class AccountVerifier(
    private val authRepository: AuthRepository,
    private val client: SessionRepository,
) : CredentialsOperation {

    override suspend fun exchange(verification: Verification, code: String, token: String): Result<Unit> {
        // An empty verification cannot be exchanged, so this fails before any repository call.
        if (verification == Verification.Companion.empty()) {
            return Result.failure(IllegalStateException("Nie moglismy zweryfikować twojego konta"))
        }
        // The exchange is tied to the login of the current session's user.
        val currentUser = client.currentUser { true }

        val result = authRepository.exchangeCredentials(verification, code, token, currentUser.login)

        return when (result) {
            is FeatureResult.Error -> {
                Result.failure(result.error)
            }

            is FeatureResult.Success -> {
                // The session is refreshed only when the exchange returned data; both branches
                // report success.
                if (result.data != null) {
                    SessionRefresher.factory(client).refresh(true)
                    Result.success(Unit)
                } else {
                    Result.success(Unit)
                }
            }
        }
    }
}
