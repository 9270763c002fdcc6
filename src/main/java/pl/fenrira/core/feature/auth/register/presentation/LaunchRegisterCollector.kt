/*
 * Starts collecting birthdateField into RegisterStateCollector through launchCollect and joins the
 * job, so invoke suspends for as long as that collection runs.
 */
package pl.fenrira.core.feature.auth.register.presentation

import kotlinx.coroutines.CoroutineScope

internal class LaunchRegisterCollector(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(value: CoroutineScope) {
        viewModel
            .launchCollect(
                source = viewModel.birthdateField,
                collector = RegisterStateCollector(viewModel = viewModel),
            )
            .join()
    }
}
