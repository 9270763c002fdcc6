/*
 * Runs a suspending block and, once it returns, sends the view model a FieldChanged event carrying
 * name, then sets the flow's started state to sharing.
 */
package pl.fenrira.core.feature.auth.register.presentation

import pl.fenrira.core.utils.FilterState
import pl.fenrira.core.utils.StartedStateFlow

internal class ExecuteWithCleanup(
    private val block: suspend (Any?) -> Unit,
    private val viewModel: RegisterViewModel,
    private val name: String,
    private val flow: StartedStateFlow<*>,
    private val sharing: FilterState.SharingStarted,
) : suspend (Any?) -> Unit {

    override suspend fun invoke(p1: Any?) {
        // If block throws, the event and the updateStarted call are both skipped.
        block(p1)
        viewModel.performRegister(RegisterEvent.FieldChanged(name))
        flow.updateStarted(sharing)
    }
}
