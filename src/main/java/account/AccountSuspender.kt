/*
 * Marks the current user as suspended, opens a login flow with a success message, then asks the
 * repository to suspend the account. Meanwhile it watches the session for the first signed-out
 * value. On a success result with data it waits briefly for that value and logs out if none
 * arrives. On an error it clears the flag, disposes the login flow and returns the error,
 * rethrowing a cancellation instead.
 */
package account

import android.app.Application
import app.feature.FeatureResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateUser
import pl.fenrira.core.utils.userFlow
import app.resources.StringRes
import app.session2.SessionLogoutInterface
import app.session2.LogoutOptions
import app.comments.UserRepository

class AccountSuspender(
    private val sessionClient: SessionRepository,
    private val userRepository: UserRepository,
    private val signOutUseCase: SessionLogoutInterface,
    private val application: Application,
    private val monitorSession: LoginFlow
) : AccountSuspendAction {
    override suspend fun execute(): Result<Unit> {
        sessionClient.updateUser {
            isSuspended = true
            this
        }
        val loginFlow = monitorSession.startFlow(LoginFlow.LoginState.Login(application.getString(StringRes.account_suspended_success)))

        // coroutineScope waits for all of its children, so every branch cancels closeLoginFlow;
        // otherwise execute would stay suspended until the user actually signed out.
        return coroutineScope {
            // Completes once the session reports the first false value
            val closeLoginFlow = async {
                userFlow(sessionClient).first { signedIn ->
                    !signedIn
                }
            }

            when(val result = userRepository.requestAccountSuspension()) {
                is FeatureResult.Success -> {
                    if (result.data != null) {
                        // withTimeoutOrNull gives null only after 5000 ms pass, while a finished
                        // first gives false, so a null here means the session never reported
                        // signed-out in time.
                        val closed = withTimeoutOrNull(timeMillis = 5000) {
                            closeLoginFlow.await()
                        }
                        // Sign out explicitly unless the session ended on its own in time
                        if (closed == null) {
                            signOutUseCase.logout(LogoutOptions(callApi = false))
                        }
                    }
                    closeLoginFlow.cancel()
                    Result.success(Unit)
                }
                is FeatureResult.Error -> {
                    sessionClient.updateUser {
                        isSuspended = false
                        this
                    }
                    // The suspended flag is cleared before rethrowing, so a cancelled request also
                    // leaves the user unsuspended.
                    if (result.error is CancellationException) {
                        throw result.error
                    }

                    closeLoginFlow.cancel()
                    loginFlow?.onDispose()

                    Result.failure(result.error)
                }
                else -> {
                    closeLoginFlow.cancel()
                    Result.success(Unit)
                }
            }
        }
    }
}
