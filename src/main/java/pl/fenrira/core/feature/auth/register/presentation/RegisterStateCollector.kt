/*
 * Collector that writes each emitted DateValue into the form's birthdate field by passing
 * UpdateComputedState to setState.
 */
package pl.fenrira.core.feature.auth.register.presentation

import app.register.DateValue

internal class RegisterStateCollector(
    private val viewModel: RegisterViewModel,
) : suspend (DateValue) -> Unit {

    override suspend fun invoke(value: DateValue) {
        viewModel.setState(UpdateComputedState(value = value))
    }
}
