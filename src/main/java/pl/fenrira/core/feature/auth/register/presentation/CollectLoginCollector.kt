/*
 * Collector that writes each emitted String into the form's login field by passing
 * UpdateLoginState to setState.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class CollectLoginCollector(
    private val viewModel: RegisterViewModel,
) : suspend (String) -> Unit {

    override suspend fun invoke(value: String) {
        viewModel.setState(UpdateLoginState(value = value))
    }
}
