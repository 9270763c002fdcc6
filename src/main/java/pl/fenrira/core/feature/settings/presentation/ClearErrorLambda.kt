/*
 * Sets the form state's email errors to null in one atomic update, keeping every other field as it
 * was.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.update

class ClearErrorLambda(
    private val viewModel: SettingsViewModel2
) {
    operator fun invoke() {
        viewModel.formState.update {
            it.copy(emailErrors = null)
        }
    }
}
