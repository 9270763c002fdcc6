/*
 * Applies an account result to the settings form state and returns the result itself. A success
 * fills in the login, the email, whether the pending email can be cancelled and rebuilt sections.
 * An error marks the form logged out and sends an error text to the error events, and any other
 * kind changes nothing.
 */
package pl.fenrira.core.feature.settings.presentation

import app.account.AccountInfo
import app.feature.FeatureResult
import kotlinx.coroutines.flow.update
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.interfaces.DecisionTextFactory

class UserChangeLambda(
    private val viewModel: SettingsViewModel2
) {
    suspend operator fun invoke(
        result: FeatureResult<AccountInfo>,
        user: User
    ): FeatureResult<AccountInfo> {
        when (result) {
            is FeatureResult.Success -> {
                // A success with null data returns early, leaving the form state untouched.
                val data: AccountInfo = result.data ?: return result

                viewModel.formState.update {
                    it.copy(
                        isLoggedIn = true,
                        userLogin = user.login,
                        emailAddress = data.email,
                        isPendingEmailCancellable = data.isPendingNotRegister(),
                        sections = with(viewModel.accountSettingsUseCaseOf) {
                            // Sections are built with the login from the user argument in place of
                            // the login in the account data.
                            data.copy(login = user.login).updateViewsWithValidData()
                        }
                    )
                }
            }

            is FeatureResult.Error<*> -> {
                viewModel.formState.update { it.copy(isLoggedIn = false) }
                viewModel.errorEvents.send(DecisionTextFactory.fromError(result.error))
            }

            else -> {}
        }
        // The result is passed on unchanged to the combined flow
        return result
    }
}
