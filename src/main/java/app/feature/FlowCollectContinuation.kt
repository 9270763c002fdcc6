package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the source flow, handing each value to a LoginMatchCollector.
 */
internal class FlowCollectContinuation(
    private val source: Flow<Any?>,
    private val viewModel: ProfileViewModel
) {
    /**
     * Suspends until the source flow completes; each source value is handled by a fresh
     * LoginMatchCollector bound to this collector.
     */
    suspend fun startWith(collector: FlowCollector<Any?>) {
        source.collect(LoginMatchCollector(collector, viewModel))
    }
}
