/*
 * Feeds each login from the source into a ProposalEmitter that writes to the caller's collector,
 * so logins are handled one at a time.
 */
package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the login flow through a ProposalEmitter.
 */
internal class ProposalFlowCollector(
    private val source: Flow<String>,
    private val viewModel: ProfileViewModel,
) {
    suspend fun startWith(collector: FlowCollector<Any?>) {
        source.collect(ProposalEmitter(collector, viewModel))
    }
}
