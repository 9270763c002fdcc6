/*
 * Collector that writes each emitted Boolean into the form's termsAccepted field by passing
 * UpdateFlagState to setState.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class CollectFlagCollector(
    private val viewModel: RegisterViewModel,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(value: Boolean) {
        viewModel.setState(UpdateFlagState(value))
    }
}
