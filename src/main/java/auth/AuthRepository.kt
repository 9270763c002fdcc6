package auth

import app.feature.FeatureResult
import app.verification.SignupData
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.feature.auth.common.domain.model.SsoOutcome
import pl.fenrira.core.models.SessionData

/** Sign-up, login and session calls of the app's account API. */
interface AuthRepository {
    suspend fun signUpWithSocial(verification: SocialVerification, login: String, password: String, email: String): FeatureResult<Unit>

    suspend fun signUp(signupData: SignupData): FeatureResult<SessionData>

    suspend fun pingSession(login: String): FeatureResult<Unit>

    suspend fun logout(email: String): FeatureResult<Unit>

    suspend fun changePassword(login: String, email: String, password: String, emailType: String): FeatureResult<String>

    suspend fun loginWithPassword(login: String, hash: String, birthday: String): FeatureResult<SessionData>

    suspend fun login(userName: String, password: String): FeatureResult<SessionData>

    suspend fun registerSingleSignOn(platform: String, extraParams: AuthCredentials): SsoOutcome
}
