/*
 * Signs a user up and prepares the local session. On a Success result, the user is marked with
 * ssoType 1 and saved as the session, and the code triggers push registration and a postponed
 * rating prompt. An Error result returns Failed at once. Otherwise, password credentials are
 * stored when given, the sign-up is tracked, and Successful is returned with the email-verified
 * flag, which stays false when no session data came back.
 */
package app.session

import android.app.Application
import app.appbar.PushRegistrationHelper
import app.register.RegisterUseCase
import app.solnotix.RateUsDialog
import app.feature.FeatureResult
import app.verification.SignupData
import app.verification.VerificationResult
import auth.AuthRepository
import auth2.AddItemLambda
import auth2.FlowRepository
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository

class SessionRefresher(
    private val application: Application,
    private val sessionClient: SessionRepository,
    private val credentialStorage: FlowRepository,
    private val authRepository: AuthRepository,
    private val appEventsTracker: EventTracker
): RegisterUseCase {

    override suspend fun execute(data: SignupData): VerificationResult {
        val featureResult = authRepository.signUp(data)

        var isEmailVerified = false
        if (featureResult is FeatureResult.Success) {
            featureResult.data?.apply {
                // Set before saving so the stored session carries it.
                user.ssoType = 1

                sessionClient.saveSession(copy(user = user))
                PushRegistrationHelper.registerDeviceIfNeeded(application, false)
                RateUsDialog.postponeRating(application, RateUsDialog.DAY_IN_MILLIS, true)

                isEmailVerified = user.isVerifed
            }
        } else if (featureResult is FeatureResult.Error) {
            return VerificationResult.Failed(featureResult.error)
        }

        // Runs only when a password was supplied. Sign-up data without a password stores no
        // credentials.
        data.password?.let { password ->
            val passwordCredential = AuthCredentials.Password(data.login, password)
            credentialStorage.loadData(AddItemLambda(passwordCredential))
        }

        AnalyticsEvents.trackSignUp(appEventsTracker)

        return VerificationResult.Successful(isEmailVerified)
    }
}
