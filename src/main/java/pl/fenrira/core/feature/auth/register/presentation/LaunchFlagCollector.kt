/*
 * Starts collecting termsField into CollectFlagCollector through launchCollect and joins the
 * returned job, so invoke suspends until that collection ends.
 */
package pl.fenrira.core.feature.auth.register.presentation

import kotlinx.coroutines.CoroutineScope

internal class LaunchFlagCollector(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(value: CoroutineScope) {
        viewModel
            .launchCollect(
                source = viewModel.termsField,
                collector = CollectFlagCollector(viewModel = viewModel),
            )
            .join()
    }
}
