/*
 * Exchanges provider credentials for a social sign-up bound to the current user's login, then
 * turns the repository's FeatureResult into a Kotlin Result. A successful sign-up that returns
 * data also refreshes the session through SessionRefresher, built on the same SessionRepository.
 */
package auth

import app.feature.FeatureResult
import auth2.AuthRepository as SessionRefresher
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser

class AccountVerifier(
    private val authRepository: AuthRepository,
    private val client: SessionRepository,
) : CredentialsOperation {

    override suspend fun exchange(credentials: AuthCredentials, integrityType: IntegrityHelper, token: TokenHelper): Result<Unit> {
        // Credentials without a device id cannot be exchanged, so this fails before any repository call.
        val deviceId = (credentials as? AuthCredentials.ProviderCredentials)?.data?.get("id")
        if (deviceId == null) {
            return Result.failure(IllegalStateException("Nie moglismy zweryfikować twojego konta"))
        }
        // The current user's login is passed to the repository so the social sign-up is tied to
        // that account.
        val currentUser = client.currentUser { true }

        // The id is turned into a string, so a non-string value in the data map still works; for
        // example, a number 42 becomes "42".
        val device = SocialVerification(SocialVerification.Provider(credentials.type), deviceId.toString())
        val result = authRepository.signUpWithSocial(device, integrityType.value, token.value, currentUser.login)

        return when (result) {
            is FeatureResult.Error -> {
                Result.failure(result.error)
            }

            is FeatureResult.Loading -> Result.failure(IllegalStateException("Nie moglismy zweryfikować twojego konta"))

            is FeatureResult.Success -> {
                // Both branches succeed, and only a non-null payload triggers the session refresh.
                if (result.data != null) {
                    SessionRefresher.create(client).refresh(true)
                    Result.success(Unit)
                } else {
                    Result.success(Unit)
                }
            }
        }
    }
}
