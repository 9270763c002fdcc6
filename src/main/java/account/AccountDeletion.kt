package account

import android.app.Application
import app.comments.UserRepository
import app.feature.FeatureResult
import app.resources.StringRes
import app.session2.LogoutOptions
import app.session2.SessionLogoutInterface
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateUser

/**
 * Implementation of [DeleteAccountUseCase]
 */
class AccountDeletion(
    private val userRepository: UserRepository,
    private val sessionClient: SessionRepository,
    private val monitorSession: LoginFlow,
    private val signOutUseCase: SessionLogoutInterface,
    private val application: Application
): DeleteAccountUseCase {

    /**
     * Marks the user as suspended and sends an account deletion request.
     *
     * If the request succeeds the user is signed out, otherwise
     * the suspension is reverted and the error is returned.
     */
    override suspend fun execute(reasonId: Int, motivationText: String?): Result<Unit> {
        // The suspended flag is set before the request so the local user already reads as
        // suspended while the deletion is in flight; the error branch clears it again.
        sessionClient.updateUser {
            isSuspended = true
            this
        }
        // The login flow is started up front with the deletion-success message; only the failure
        // path disposes it, so on success it stays active through sign-out.
        val disposable = monitorSession.startFlow(LoginFlow.LoginState.Login(
            message = application.getString(StringRes.account_deleted_success)
        ))

        val deletionResult = userRepository.requestAccountDeletion(reasonId, motivationText)
        // Any result other than an error counts as success, so sign-out runs for every non-error
        // outcome.
        return if(deletionResult !is FeatureResult.Error) {
            signOutUseCase.logout(LogoutOptions(
                isExplicit = false
            ))
            Result.success(Unit)
        } else {
            sessionClient.updateUser {
                isSuspended = false
                this
            }
            // The disposable may be null, so disposal is skipped when no flow handle was returned.
            disposable?.onDispose()
            Result.failure(deletionResult.error)
        }
    }
}
