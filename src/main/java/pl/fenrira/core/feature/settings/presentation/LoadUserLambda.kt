/*
 * Fetches the current user from the session repository, then in one atomic update marks the form
 * as logged in with that user's login and with sections built from a record of the user.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import pl.fenrira.core.extensions.fetchCurrentUser

class LoadUserLambda(
    private val viewModel: SettingsViewModel2
) {
    suspend operator fun invoke(collector: FlowCollector<*>) {
        // Fetched before the update because the update lambda cannot suspend and may run more than
        // once under contention.
        val loggedUser = viewModel.sessionRepository.fetchCurrentUser()
        viewModel.formState.update {
            it.copy(
                isLoggedIn = true,
                userLogin = loggedUser.login,
                sections = with(viewModel.accountSettingsUseCaseOf) {
                    // Inside the with block, updateViewsWithValidData can resolve against
                    // accountSettingsUseCaseOf as a scope.
                    SettingsViewModel2.createRecord(loggedUser).updateViewsWithValidData()
                }
            )
        }
    }
}
