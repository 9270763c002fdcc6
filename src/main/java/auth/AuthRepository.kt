package auth

import app.feature.FeatureResult
import app.verification.SignupData
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.feature.auth.common.domain.model.SsoOutcome
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import pl.fenrira.core.models.SessionData

/** Sign-up, login and session calls of the app's account API. */
interface AuthRepository {
    /** Verifies the account of login with a device's credentials (verification) and an integrity check's type and token. */
    suspend fun signUpWithSocial(verification: SocialVerification, integrityType: String, token: String, login: String): FeatureResult<Unit>

    suspend fun signUp(signupData: SignupData): FeatureResult<SessionData>

    suspend fun checkUsername(login: String): FeatureResult<Unit>

    suspend fun checkEmail(email: String): FeatureResult<Unit>

    suspend fun fetchProposedLogin(email: String, firstName: String?, lastName: String?, birthday: String?): FeatureResult<String>

    suspend fun loginWithPassword(login: String, hash: String, birthday: String): FeatureResult<SessionData>

    suspend fun login(userName: String, password: String): FeatureResult<SessionData>

    suspend fun registerSingleSignOn(platform: String, credentials: AuthCredentials): SsoOutcome

    /** Keeps the register form as last filled in. */
    suspend fun saveRegisterForm(form: RegisterForm)
}
