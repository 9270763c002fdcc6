/*
 * On any Throwable, calls updateStarted on the held flow with the held sharing value and does
 * nothing with the throwable.
 */
package pl.fenrira.core.feature.auth.register.presentation

import pl.fenrira.core.utils.FilterState
import pl.fenrira.core.utils.StartedStateFlow

internal class ErrorRollbackHandler(
    private val flow: StartedStateFlow<*>,
    private val sharing: FilterState.SharingStarted,
) : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        flow.updateStarted(sharing)
    }
}
