/*
 * Logs a user in with a password or with provider credentials, stores the resulting session and
 * reports the outcome as an AuthResult. A password login that succeeds with data also updates the
 * saved credential list. A provider login first registers single sign-on and goes on to a
 * password-style login only when the account already exists. Any path that does not return early
 * registers the device for push and tracks the login.
 */
package auth

import android.app.Application
import app.appbar.PushRegistrationHelper
import app.feature.FeatureResult
import auth2.AddItemLambda
import auth2.FlowRepository
import autherror.AuthException
import authresult.AuthResult
import pl.fenrira.core.extensions.getLocale
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.feature.auth.common.domain.model.SsoOutcome
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository

class LoginInteractor(
    private val application: Application,
    private val authRepository: AuthRepository,
    private val credentialStorage: FlowRepository,
    private val client: SessionRepository,
    private val appEventsTracker: EventTracker,
) : AuthOperation {

    override suspend fun authenticate(credentials: AuthCredentials): AuthResult {
        // Both branches produce a FeatureResult, but the provider branch returns early for every
        // SSO outcome except AccountExist.
        val sessionResult = when (credentials) {
            is AuthCredentials.Password ->
                authRepository.login(credentials.login, credentials.password)
                    .also { result ->
                        if (result is FeatureResult.Success) {
                            // Stored credentials change only when the login succeeded with data,
                            // so failed attempts leave the list as it was.
                            result.data?.let {
                                // Replace any stored entry for the same login with the new credentials
                                credentialStorage.loadData { stored ->
                                    @Suppress("UNCHECKED_CAST")
                                    val list = stored as MutableList<AuthCredentials.Password>
                                    // Logins are compared after trimming, so " user1" and "user1 "
                                    // count as the same entry, and the old one is dropped before
                                    // the new one is appended.
                                    list.removeAll { cred -> credentials.login.trim() == cred.login.trim() }
                                    AddItemLambda(credentials)(list)
                                }
                            }
                        }
                    }

            is AuthCredentials.ProviderCredentials ->
                when (val outcome = authRepository.registerSingleSignOn(credentials.type, credentials)) {
                    is SsoOutcome.AccountExist -> authRepository.loginWithPassword(outcome.login, outcome.hash, outcome.ssoType.orEmpty())
                    is SsoOutcome.RegistrationRequired -> return AuthResult.RegistrationRequired(outcome.form)
                    is SsoOutcome.Unknown -> return AuthResult.Unknown
                    is SsoOutcome.Error -> return AuthResult.Failed(credentials.type, AuthException.fromCode(0), outcome.error.message ?: "")
                }
        }

        when (sessionResult) {
            is FeatureResult.Error -> {
                val ex = sessionResult.error
                // Non-auth errors are wrapped using their message, or an empty one when it is
                // missing.
                return if (ex is AuthException) AuthResult.Failed(credentials.type, ex)
                else AuthResult.Failed(credentials.type, AuthException(AuthException.Reason.Message(ex.message ?: ""), ex.message ?: ""))
            }
            is FeatureResult.Success -> {
                // A Success with null data saves nothing but still goes on to report Done.
                sessionResult.data?.let { data ->
                    val user = data.user
                    user.ssoType = 1
                    // The application's locale is written onto the user before the session is
                    // saved.
                    user.locale = application.getLocale()
                    client.saveSession(
                        data.copy(
                            user = user,
                        ),
                    )
                }
            }
            else -> Unit
        }

        // Success, with or without data, and Loading both reach this point, so push registration
        // and login tracking run for each of them.
        PushRegistrationHelper.registerDeviceIfNeeded(application, false)
        AnalyticsEvents.trackLogin(appEventsTracker)
        return AuthResult.Done
    }
}
