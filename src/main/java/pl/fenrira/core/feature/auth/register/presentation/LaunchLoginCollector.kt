package pl.fenrira.core.feature.auth.register.presentation

import kotlinx.coroutines.CoroutineScope

internal class LaunchLoginCollector(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Collects loginField into the login updater and waits on the job, so this suspends for as
     * long as the collection runs.
     */
    override suspend fun invoke(value: CoroutineScope) {
        viewModel
            .launchCollect(
                source = viewModel.loginField,
                collector = CollectLoginCollector(viewModel = viewModel),
            )
            .join()
    }
}
