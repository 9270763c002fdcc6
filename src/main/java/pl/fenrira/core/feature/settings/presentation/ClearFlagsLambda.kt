/*
 * Sets the form state's password errors to null in one atomic update, keeping every other field as
 * it was.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.update

class ClearFlagsLambda(
    private val viewModel: SettingsViewModel2
) {
    operator fun invoke() {
        viewModel.formState.update {
            it.copy(passwordErrors = null)
        }
    }
}
